/*
 * Builds a request body of transaction id, an int value, and a name written as a 4-byte length
 * followed by its StringCodec.toUtf16Bytes bytes; the val field and its accessors are not used by
 * encode.
 */
package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

public class NamedIntPacket extends CommonOutPacket {
	
	int val;

	public int getValue() {
		return val;
	}

	public void setValue(int val) {
		this.val = val;
	}

	public NamedIntPacket(ByteBuffer bb, short cmd, int cid, int uid) {
		super(bb, cmd, cid, uid);		
	}

	public static ByteBuffer encode(int transId, int val,String name) {
		// 12 covers the transaction id, the value and the length prefix written before the name
		// bytes.
		ByteBuffer bb = ByteBuffer.allocate(12 + StringCodec.toUtf16Bytes(name).length);
		bb.putInt(transId);
		bb.putInt(val);
		bb.putInt(StringCodec.toUtf16Bytes(name).length);
		bb.put(StringCodec.toUtf16Bytes(name));
		return bb;
	}
}
