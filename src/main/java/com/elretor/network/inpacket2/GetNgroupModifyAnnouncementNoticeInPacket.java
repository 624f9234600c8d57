/*
 * Parses a notice of a changed announcement: an ngroup id, then a length-prefixed byte run decoded
 * with StringCodec into the announcement text, and then logs the result.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetNgroupModifyAnnouncementNoticeInPacket extends CommonInPacket {
	private int ngroupId;
	private String announcement;

	public GetNgroupModifyAnnouncementNoticeInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.ngroupId = this.buffer.getInt();
		
		int announcementLength = this.buffer.getInt();
		// A negative length, or one beyond the remaining bytes, is rejected before allocating; for
		// example, length 1000 with 12 bytes left throws instead of creating a 1000-byte array.
		if (announcementLength < 0 || announcementLength > this.buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] announcementByte = new byte[announcementLength];
		this.buffer.get(announcementByte);
		this.announcement = StringCodec.decodeUtf16Bytes(announcementByte);
		
		AppLog.logDebug("GetNgroupModifyAnnouncementNoticeInPacket...", this.toString());
	}

	

	@Override
	public String toString() {
		return "GetNgroupModifyAnnouncementNoticeInPacket [ngroup_id=" + ngroupId + ", announcement=" + announcement
				+ "]";
	}

	
}
