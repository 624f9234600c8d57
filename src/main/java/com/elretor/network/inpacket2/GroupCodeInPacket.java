/*
 * Decodes a reply whose body buffer starts with a 4-byte transaction id followed by a 1-byte
 * status.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class GroupCodeInPacket extends CommonInPacket {

	public GroupCodeInPacket(ByteBuffer bb, int len) {
		super(bb, len);
		setTransid(bodyBuffer.getInt());
		setStatus(bodyBuffer.get());	
	}
}
