/*
 * Builds an 8-byte request body: the transaction id followed by one int value, each written as a
 * 4-byte int; the buffer is returned unflipped.
 */
package com.elretor.network.packet.request;

import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class PlainIntPacket extends CommonOutPacket {
	
	public PlainIntPacket(ByteBuffer buff, short cmd, int cid, int uid) {
		super(buff, cmd, cid, uid);
	}
	
	public static ByteBuffer encode(int transId, int val) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.putInt(transId);
		bb.putInt(val);
		return bb;
	}
}
