/*
 * Reads three ints in order: the first goes into the inherited status, the second into unRet and
 * the third into ngroupId, and then the packet is logged through toString.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetExitNgroupInPacket extends CommonInPacket {
	private int unRet;
	private int ngroupId;

	public GetExitNgroupInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setStatus(this.buffer.getInt());
		this.unRet = this.buffer.getInt();
		this.ngroupId = this.buffer.getInt();
		
		AppLog.logDebug("GetExitNgroupInPacket...", this.toString());
	}

	public int getNgroupId() {
		return ngroupId;
	}

	@Override
	public String toString() {
		return "GetExitNgroupInPacket [transid="+this.getTransid() + ", unRet=" + unRet
				+ ", ngroup_id=" + ngroupId + "]";
	}

    /**
     * Returns the same value as getNgroupId, under an underscored name.
     */
    public int getNgroup_id() {
        return getNgroupId();
    }
}
