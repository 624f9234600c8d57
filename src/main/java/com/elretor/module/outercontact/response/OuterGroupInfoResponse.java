/*
 * Decodes a reply describing one contact: transaction id and result code, then, only when the
 * result is 0, group id, flag, company id, account, name, gender and mobile. The three strings are
 * length-prefixed UTF-16.
 */
package com.elretor.module.outercontact.response;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OuterGroupInfoResponse extends CommonInPacket {
	private int resultCode;
	private int groupId;
	private int flag;
	private int cid;
	private String userAccount;
	private String name;
	private int gender;
	private String mobile;
	
	public OuterGroupInfoResponse(ByteBuffer data, int len) {
		super(data, len);
		setTransid(bodyBuffer.getInt());
		resultCode = bodyBuffer.getInt();
		// On any non-zero result nothing more is read, so every later field keeps its default, 0
		// or null.
		if(resultCode==0){
			groupId = bodyBuffer.getInt();
			flag = bodyBuffer.getInt();
			cid = bodyBuffer.getInt();
			// Byte length of the account; zero or negative leaves it null.
			int nLen = bodyBuffer.getInt();
			if (nLen > 0) {
				if (nLen > bodyBuffer.remaining()) {
					throw new BufferUnderflowException();
				}
				byte tmp[] = new byte[nLen];
				bodyBuffer.get(tmp);
				userAccount = StringCodec.decodeUtf16Bytes(tmp);
			}

			nLen = bodyBuffer.getInt();
			if (nLen > 0) {
				if (nLen > bodyBuffer.remaining()) {
					throw new BufferUnderflowException();
				}
				byte tmp[] = new byte[nLen];
				bodyBuffer.get(tmp);
				name = StringCodec.decodeUtf16Bytes(tmp);
			}
			// Gender sits between name and mobile on the wire, so reading it out of order shifts
			// every later field.
			gender = bodyBuffer.getInt();
			
			nLen = bodyBuffer.getInt();
			if (nLen > 0) {
				if (nLen > bodyBuffer.remaining()) {
					throw new BufferUnderflowException();
				}
				byte tmp[] = new byte[nLen];
				bodyBuffer.get(tmp);
				mobile = StringCodec.decodeUtf16Bytes(tmp);
			}
		}
	}
}
