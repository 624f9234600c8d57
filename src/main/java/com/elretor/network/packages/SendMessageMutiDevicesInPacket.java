/*
 * Parses a message synced across devices: sender cid and uid, status and server message id, then a
 * length-prefixed string.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SendMessageMutiDevicesInPacket extends CommonInPacket {

	public int getFromcid() {
		return fromcid;
	}

	public int getFromuid() {
		return fromuid;
	}

	public int getStatus() {
		return status;
	}

	public int getServer_msg_id() {
		return server_msg_id;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * These field initializers read their ints right after the super constructor, before the
	 * constructor body reads the length.
	 */
	private int fromcid = body.getInt();
    private int fromuid= body.getInt();
    private int status = body.getInt();
    private int server_msg_id=body.getInt();
    private String msg;
	public SendMessageMutiDevicesInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		 int msgLen = body.getInt();
		 // A negative or too-large length throws before any array is allocated.
		 if (msgLen < 0 || msgLen > body.remaining()) {
			 throw new BufferUnderflowException();
		 }
		 byte bytes[] = new byte[msgLen];
		 body.get(bytes);
		 msg = StringUtils.UNICODE_TO_UTF8(bytes);
	}
	
	

}
