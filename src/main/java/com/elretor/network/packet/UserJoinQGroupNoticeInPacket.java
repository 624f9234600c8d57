/*
 * Parses a join notice of four ints (group id, cid, uid and status), then logs them at debug level
 * once all are read.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

/**
 * 用户加Q群被通知
 * 
 */
public class UserJoinQGroupNoticeInPacket extends CommonInPacket {
	private int qgroupId;
	private int cid;
	private int uid;
	private int status;

	public UserJoinQGroupNoticeInPacket(ByteBuffer data, int len) {
		super(data, len);
		qgroupId = bodyBuffer.getInt();
		cid = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
		status = bodyBuffer.getInt();
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "NoticeUserJoinQGroupInPacket [qgroup_id=" + qgroupId + ", cid="
				+ cid + ", uid=" + uid + ", status=" + status + "]";
	}
}
