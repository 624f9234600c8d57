/*
 * Hands the buffer to CommonInPacket and logs a debug line built from six private int fields:
 * group id, cid, uid, status, type and message id.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupUserChangeStatusNoticeInPacket extends CommonInPacket {
	private int qgroup_id;
	private int cid;
	private int uid;
	private int status;
	private int type;
	private int msgid;
	

	public QGroupUserChangeStatusNoticeInPacket(ByteBuffer buf, int length) {
		super(buf, length);		
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "QGroupUserChangeStatusNoticeInPacket [qgroup_id=" + qgroup_id + ", cid="
				+ cid + ", uid=" + uid + ", status=" + status + ", type=" + type + ", msgid=" + msgid + "]";
	}


}
