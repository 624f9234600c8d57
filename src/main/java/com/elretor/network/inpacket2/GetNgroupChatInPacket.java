/*
 * Parses a reply carrying only a transaction id, one int read from the inherited buffer, and logs
 * it; toString prints nothing but that id.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class GetNgroupChatInPacket extends CommonInPacket {

	public GetNgroupChatInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		
		AppLog.logDebug("GetNgroupChatInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "GetNgroupChatInPacket [transid="+ this.getTransid() +"]";
	}

	

}
