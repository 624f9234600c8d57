package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupStringOutPacket extends CommonOutPacket {
	public QGroupStringOutPacket(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	/**
	 * The 8 bytes are the name-length prefix plus the trailing setting int. Unlike
	 * QGroupSetOutPacket, the name precedes setting.
	 */
	public static ByteBuffer buildPacket(String qgroup_name, int setting) {
		int packetLength = 8;
		byte[] qgroup_nameBuf = StringCodec.toUtf16Bytes(qgroup_name);

		packetLength += qgroup_nameBuf.length;
		ByteBuffer buf = ByteBuffer.allocate(packetLength);
		buf.putInt(qgroup_nameBuf.length);
		buf.put(qgroup_nameBuf);

		buf.putInt(setting);
		return buf;
	}

}
