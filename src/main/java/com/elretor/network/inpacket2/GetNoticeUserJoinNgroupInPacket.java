/*
 * Parses a join notice with no transaction id: five ints are read in order into ngroupId, cid,
 * uid, userStatus and msgid, then logged through toString.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetNoticeUserJoinNgroupInPacket extends CommonInPacket {
	private int ngroupId;
	private int cid;
	private int uid;
	private int userStatus;
	private int msgid;
	
	public GetNoticeUserJoinNgroupInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.ngroupId = this.buffer.getInt();
		this.cid = this.buffer.getInt();
		this.uid = this.buffer.getInt();
		this.userStatus = this.buffer.getInt();
		// msgid is the fifth and last read, so if only 16 bytes remain after the superclass
		// constructor, this read throws BufferUnderflowException.
		this.msgid = this.buffer.getInt();
		
		AppLog.logDebug("GetNoticeUserJoinNgroupInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "GetNoticeUserJoinNgroupInPacket [ngroup_id=" + ngroupId + ", cid=" + cid + ", uid=" + uid + ", status="
				+ userStatus + ", msgid=" + msgid + "]";
	}

	
	
}
