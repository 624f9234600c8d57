/*
 * Parses a session-rename reply: transId, error code, session id and a length-prefixed name
 * decoded into sessionName.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class ModifySessionNameChangeInPacket extends CommonInPacket {
	private int sessionId;
	private String sessionName;
	
	public  ModifySessionNameChangeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		setErrCode(body.getInt());
		sessionId=body.getInt();
		int tem_len=body.getInt();
		// On a failed check the body's error code is replaced with 5006, sessionName stays null
		// and the name bytes are left unread. Lengths from 0 to 1024 are accepted.
		if(tem_len>1024||tem_len<0) {//名称长度异常时按错误处理
			setErrCode(5006);
		}else{
			byte[] tem_byte=new byte[tem_len];
			body.get(tem_byte);
			sessionName=StringUtils.UNICODE_TO_UTF8(tem_byte);
		}
	
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public String getSessionName() {
		return sessionName;
	}
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
}
