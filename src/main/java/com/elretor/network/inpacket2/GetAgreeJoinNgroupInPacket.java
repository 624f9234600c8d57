/*
 * Reads three ints in order (transaction id, result code ret and ngroupId) and logs them through
 * toString; the result code is kept in its own field, not in the inherited status.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetAgreeJoinNgroupInPacket extends CommonInPacket {
	private int ret;
	private int ngroupId;

	public GetAgreeJoinNgroupInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.ret = this.buffer.getInt();
		this.ngroupId = this.buffer.getInt();
		
		AppLog.logDebug("GetAgreeJoinNgroupInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "GetAgreeJoinNgroupInPacket [transid=" + this.getTransid() + ", ret=" + ret + ", ngroup_id="
				+ ngroupId + "]";
	}

	
}
