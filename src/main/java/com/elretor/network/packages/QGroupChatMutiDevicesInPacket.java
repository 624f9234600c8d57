/*
 * Parses a QGroup chat message synced across devices: four ints, then a length-prefixed string,
 * then a message id.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QGroupChatMutiDevicesInPacket extends CommonInPacket {

	public int getType() {
		return type;
	}

	public int getFromGid() {
		return groupid;
	}

	public int getStatus() {
		return status_type;
	}

	public int getTime() {
		return time;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsgId() {
		return msgid;
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, in
	 * declaration order, so these four ints are read first.
	 */
	private int type = body.getInt();
    private int groupid= body.getInt();
    private int status_type=body.getInt();
    private int time=body.getInt();
    private String msg;
    private int msgid;
	public QGroupChatMutiDevicesInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int msgLen = body.getInt();
		// Rejects a negative length, or one past the remaining bytes, before allocating.
		if (msgLen < 0 || msgLen > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte bytes[] = new byte[msgLen];
		body.get(bytes);
		this.msg = StringUtils.UNICODE_TO_UTF8(bytes);
		this.msgid=body.getInt();
	}

	

}
