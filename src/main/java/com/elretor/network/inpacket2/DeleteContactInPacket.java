/*
 * Parses a delete-contact reply holding just a transaction id and a status code, read in that
 * order and logged at debug level.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class DeleteContactInPacket extends CommonInPacket {

	public DeleteContactInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.setStatus(this.buffer.getInt());
		
		AppLog.logDebug("DeleteContactInPacket", "transId = " + this.getTransid() + ", errCode = " + this.getStatus());
	}

}
