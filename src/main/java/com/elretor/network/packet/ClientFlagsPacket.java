/*
 * Builds a body of the cid, the fixed five flag bytes preceded by their count, and a
 * length-prefixed UTF-16 name.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class ClientFlagsPacket extends CommonOutPacket {
	private static byte[] flags = { 0, 2, 3, 4, 5 };

	public ClientFlagsPacket(ByteBuffer data, short command, int cid,
			int uid) {
		super(data, command, cid, uid);
	}
	public static ByteBuffer buildPacket(int cid ,String qgroupName){
		byte[] qgroupBytes = StringCodec.toUtf16Bytes(qgroupName);
		// 构造包体
		ByteBuffer data = ByteBuffer.allocate(qgroupBytes.length+14);
		// The 14 fixed bytes are cid 4, count 1, flags 5 and length 4, so a 10-byte name gives a
		// 24-byte buffer.
		data.putInt(cid);
		data.put((byte) flags.length);
		data.put(flags);
		data.putInt(qgroupBytes.length);
		data.put(qgroupBytes);

		// The buffer is returned unflipped, with its position at its limit.
		return data;
	}
}
