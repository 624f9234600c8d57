/*
 * Parses the reply to a remark-name change, which carries only a transaction id and a status code,
 * read in that order and logged at error level.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class AlterContactRemarkNameInPacket extends CommonInPacket {

	public AlterContactRemarkNameInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.setStatus(this.buffer.getInt());
		
		AppLog.logError("AlterContactRemarkNameInPacket", "transId = " + this.getTransid() + ", errCode = " + this.getStatus());
	}

}
