/*
 * Reads a group id and a length-prefixed UTF-16 announcement from the body, logs both at debug
 * level, and exposes them through getters.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class QGroupModifyAnnouncementNoticeInPacket extends CommonInPacket {
	// uint32_t qgroup_id;
	// string announcement;
	private int qgroup_id;	
	private String announcement;

	public QGroupModifyAnnouncementNoticeInPacket(ByteBuffer buf, int length) {
		super(buf, length);
		qgroup_id = bodyBuffer.getInt();
		int len = bodyBuffer.getInt();
		// A negative or oversized prefix throws BufferUnderflowException before allocation; a zero
		// prefix passes an empty byte array to the decoder.
		if (len < 0 || len > bodyBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] AnnouncementData = new byte[len];
		bodyBuffer.get(AnnouncementData, 0, len);
		announcement = StringCodec.decodeUtf16Bytes(AnnouncementData);		
		AppLog.logDebug("", this.toString());
	}

	@Override
	public String toString() {
		return "QGroupModifyAnnouncementNoticeInPacket [qgroup_id=" + qgroup_id + ", announcement=" + announcement + "]";
	}

	public int getQgroupId() {
		return qgroup_id;
	}

	public String getAnnouncement() {
		return announcement;
	}

	/**
	 * Returns the same value as getQgroupId.
	 */
	public int getQgroup_id() {
		return getQgroupId();
	}
}
