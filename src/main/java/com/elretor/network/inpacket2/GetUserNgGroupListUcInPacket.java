/*
 * Reads three ints in order (transaction id, result code unRet and unUserNgroupListUc) and logs
 * them through toString, which is the only member that reports the last two values.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetUserNgGroupListUcInPacket extends CommonInPacket {
	private int unRet;
	private int unUserNgroupListUc;

	public GetUserNgGroupListUcInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		
		this.setTransid(this.buffer.getInt());
		this.unRet = this.buffer.getInt();
		this.unUserNgroupListUc = this.buffer.getInt();
		
		AppLog.logDebug("GetUserNgGroupListUcInPacket....", this.toString());
	}

	@Override
	public String toString() {
		return "GetUserNgGroupListUcInPacket [unTransID=" + this.getTransid() + ", unRet=" + unRet + ", unUserNgroupListUC="
				+ unUserNgroupListUc + "]";
	}
	
	
}
