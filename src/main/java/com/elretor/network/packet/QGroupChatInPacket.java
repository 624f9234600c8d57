/*
 * Decodes the acknowledgement for a sent group message: the transaction id and status, then,
 * unless the status is 407 or 401, the client and server message ids as two longs.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupChatInPacket extends CommonInPacket {

	private long clientMsgId;
	private long serverMsgId;

	public QGroupChatInPacket(ByteBuffer ab, int size) {
		super(ab, size);
		this.setTransid(bodyBuffer.getInt());
		this.setStatus(bodyBuffer.getInt());
		// On status 407 or 401 the body holds no ids, so both stay 0 and nothing is logged.
		if (this.getStatus() != 407
				&& this.getStatus() != 401) {
			clientMsgId = bodyBuffer.getLong();
			serverMsgId = bodyBuffer.getLong();
			AppLog.logDebug("", toString());
		}
	}

	public String toString() {
		return "QGroupChatInPacket [transid=" + getTransid() + ", ret="
				+ this.getStatus() + "clientMsgId=" + clientMsgId
				+ ",serverMsgId=" + serverMsgId + "]";
	}

	public long getServerMsgId() {
		return serverMsgId;
	}

	/** The server message id of the acknowledged message. */
	public long getMsgSeq() {
		return serverMsgId;
	}

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
