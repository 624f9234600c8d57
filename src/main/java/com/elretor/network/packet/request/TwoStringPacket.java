/*
 * Encodes a transaction id followed by two strings in parameter order, each written as a 4-byte
 * length and the bytes from StringCodec.toNullTerminatedUtf8Bytes.
 */
package com.elretor.network.packet.request;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 编码两个字符串的数据包
 *
 */

public class TwoStringPacket extends CommonOutPacket{

	public TwoStringPacket(ByteBuffer bb, short cmd, int cid, int uid) {
		super(bb, cmd, cid, uid);
	}

	public static ByteBuffer encode(int transId,String first,String second) {
		byte[] first_byte = StringCodec.toNullTerminatedUtf8Bytes(first);
		byte[] second_byte = StringCodec.toNullTerminatedUtf8Bytes(second);

		// 4 for the transaction id and 8 for the two length prefixes; for example, strings
		// encoding to 3 and 5 bytes give 20.
		ByteBuffer bb = ByteBuffer.allocate(4 + 8 + first_byte.length + second_byte.length);
		
		bb.putInt(transId);
		bb.putInt(first_byte.length);
		bb.put(first_byte);
		bb.putInt(second_byte.length);
		bb.put(second_byte);

		return bb;
	}

}
