/*
 * Builds a request body of transaction id, an int id, then the string's byte length and its bytes
 * from StringCodec.toUtf16Bytes.
 */
package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class StringPacket extends CommonOutPacket{
	
	public StringPacket(ByteBuffer bb, short cmd, int cid, int uid) {
		super(bb, cmd, cid, uid);
	}

	public static ByteBuffer encode(int transId, int id,String str) {
		byte[] bs = StringCodec.toUtf16Bytes(str);
		// 12 covers the three 4-byte ints written before the string bytes.
		ByteBuffer bb = ByteBuffer.allocate(12 + bs.length);
		
		bb.putInt(transId);
		bb.putInt(id);
		bb.putInt(bs.length);
		bb.put(bs);
		
		return bb;
	}
}
