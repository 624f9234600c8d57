/*
 * Reads a bare acknowledgement: a transaction id followed by a status code, and getResult returns
 * that same status.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class ContactAckInPacket extends CommonInPacket {

	public ContactAckInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(buffer.getInt());
		this.setStatus(buffer.getInt());
	}

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
