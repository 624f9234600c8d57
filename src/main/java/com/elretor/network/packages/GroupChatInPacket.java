/*
 * Parses the server's reply to a sent group chat message. It reads the transaction id and error
 * code, and then the local and server message ids unless the error code is 407 or 401.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class GroupChatInPacket extends CommonInPacket
{
	private long clientMsgId;
	private long serverMsgId;

	public GroupChatInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);

		// 解包
		setTransId(body.getInt());
		setErrCode(body.getInt());	
		// For error 407 or 401 no ids follow, and both fields keep their default of 0.
		if( getErrCode() != 407 && getErrCode() != 401 ){
			clientMsgId = body.getLong(); // 本地消息id
			serverMsgId = body.getLong(); // 服务器消息id
			LogFactory.d("", toString());
		}
				
	};

	public String toString() {
		return "QGroupChatInPacket [transid=" + getTransId() + ", ret=" + getErrCode()
				+"clientMsgId="+clientMsgId+",serverMsgId="+serverMsgId+"]";
	}

	public long getClientMsgId() {
		return this.clientMsgId;
	}

	public long  getSrvMsgId() {
		return this.serverMsgId;
	}
	
}
