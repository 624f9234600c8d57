package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupStringOutPacket extends CommonOutPacket {
	public QGroupStringOutPacket(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	/**
	 * The 8 bytes are the text-length prefix plus the trailing vendor int. Unlike
	 * QGroupSetOutPacket, the text precedes the int.
	 */
	public static ByteBuffer buildPacket(String tokenJson, int pushVendor) {
		int packetLength = 8;
		byte[] tokenJsonBuf = StringCodec.toUtf16Bytes(tokenJson);

		packetLength += tokenJsonBuf.length;
		ByteBuffer buf = ByteBuffer.allocate(packetLength);
		buf.putInt(tokenJsonBuf.length);
		buf.put(tokenJsonBuf);

		buf.putInt(pushVendor);
		return buf;
	}

}
