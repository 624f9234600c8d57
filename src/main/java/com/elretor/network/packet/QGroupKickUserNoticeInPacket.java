/*
 * Reads four ints, group id, cid, uid and message id, logs them at debug level, and exposes the
 * group id and uid.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupKickUserNoticeInPacket extends CommonInPacket {
	// uint32_t qgroup_id;
	// uint32 cid;
	// uint32 msgid;
	private int qgroup_id;
	private int cid;
	private int uid;
	private int msgid;

	public QGroupKickUserNoticeInPacket(ByteBuffer buf, int length) {
		super(buf, length);
		qgroup_id = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();

		// uid is read between cid and msgid, so the body holds four ints, 16 bytes, with msgid
		// last.
		uid = bodyBuffer.getInt();		
		msgid = bodyBuffer.getInt();
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "QGroupKickUserNoticeInPacket [qgroup_id=" + qgroup_id + ", cid="
				+ cid + ", uid=" + uid + ", msgid=" + msgid + "]";
	}

	public int getQgroupId() {
		return qgroup_id;
	}
	
	public int getUid(){
		return uid;
	}

	public int getQgroup_id() {
		return getQgroupId();
	}
}
