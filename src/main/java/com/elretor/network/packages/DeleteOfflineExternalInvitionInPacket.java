/*
 * Decodes the reply to deleting an offline external invitation: a result code, then a message id,
 * with no transaction id read.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class DeleteOfflineExternalInvitionInPacket extends CommonInPacket{
	private int ret,msgid;
	public int getRet() {
		return ret;
	}
	public int getMsgId() {
		return msgid;
	}
	public DeleteOfflineExternalInvitionInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);		
		ret = body.getInt();
		msgid = body.getInt();
	}
	
	public String toString(){
		return "ret: "+ret+" msgid: "+msgid;
	}
}
