/*
 * Packs user_cid, qgroup_id, sign and timestamp as four ints into exactly 16 bytes, returned
 * unflipped; the constructor only forwards to CommonOutPacket.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupQueryOutPacket extends CommonOutPacket {
	public QGroupQueryOutPacket(ByteBuffer buf, short command, int cid,
			int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int user_cid, int qgroup_id, int sign,
			int timestamp) {
		int packetLength = 16;
		ByteBuffer buf = ByteBuffer.allocate(packetLength);
		buf.putInt(user_cid);
		buf.putInt(qgroup_id);
		buf.putInt(sign);
		buf.putInt(timestamp);
		return buf;
	}
}
