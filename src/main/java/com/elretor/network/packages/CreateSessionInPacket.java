/*
 * Decodes the reply to creating a session. It reads transaction id, result, session id and group
 * session id, then a length-prefixed name converted through StringUtils.UNICODE_TO_UTF8.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CreateSessionInPacket extends CommonInPacket {

	private int ret;
	private int session_id;
	private int ngroup_session_id;
	private String session_name;
	
	
	public int getRet() {
		return ret;
	}
	public int getSessionId() {
		return session_id;
	}
	public int getNGroupSessionId() {
		return ngroup_session_id;
	}
	public String getSessionName() {
		return session_name;
	}
	public CreateSessionInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
		session_id = body.getInt();
		ngroup_session_id = body.getInt();
		int tem_namelen = body.getInt();
		// A declared length above the bytes left throws here. For example, 10 with only 6
		// remaining throws instead of failing partway through the read.
		if (tem_namelen > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] tem_name_buffer = new byte[tem_namelen];
		body.get(tem_name_buffer);
		session_name = StringUtils.UNICODE_TO_UTF8(tem_name_buffer);
		
	}
	
}
