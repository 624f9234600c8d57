/*
 * Parses a notice with no transaction id or status: ngroupId, unCid and unUid are read as three
 * consecutive ints, logged through toString, and returned by getters.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetNgroupKickUserNoticeInPacket extends CommonInPacket {
	private int ngroupId;
	private int unCid;
	private int unUid;
	private int msgid;

	public GetNgroupKickUserNoticeInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		// The read order must match the sender's layout; because all three values are plain ints,
		// swapping two reads would mix up the ids without any error.
		this.ngroupId = this.buffer.getInt();
		this.unCid = this.buffer.getInt();
		this.unUid = this.buffer.getInt();
		
		AppLog.logDebug("GetNgroupKickUserNoticeInPacket...", this.toString());
	}
	
	

	@Override
	public String toString() {
		return "GetNgroupKickUserNoticeInPacket [ngroup_id=" + ngroupId + ", unCid=" + unCid + ", unUid=" + unUid
				+ ", msgid=" + msgid + "]";
	}



	public int getNgroupId() {
		return ngroupId;
	}

	public int getUnCid() {
		return unCid;
	}

	public int getUnUid() {
		return unUid;
	}

	
	
}
