/*
 * Parses a notice with no transaction id or status in front: ngroupId, unCid and unUid are read as
 * three consecutive ints, logged through toString, and exposed through getters for the group id
 * and uid.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetExitNgroupNoticeUsersInPacket extends CommonInPacket {
	private int ngroupId;
	private int unCid;
	private int unUid;
	private int msgid;

	public GetExitNgroupNoticeUsersInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.ngroupId = this.buffer.getInt();
		this.unCid = this.buffer.getInt();
		this.unUid = this.buffer.getInt();
		
		AppLog.logDebug("GetExitNgroupNoticeUsersInPacket...", this.toString());
	}

	
	
	public int getNgroupId() {
		return ngroupId;
	}

	public int getUnUid() {
		return unUid;
	}



	@Override
	public String toString() {
		return "GetExitNgroupNoticeUsersInPacket [ngroup_id=" + ngroupId + ", unCid=" + unCid + ", unUid=" + unUid
				+ ", msgid=" + msgid + "]";
	}

    /**
     * Returns the same value as getNgroupId, under an underscored name.
     */
    public int getNgroup_id() {
        return getNgroupId();
    }
}
