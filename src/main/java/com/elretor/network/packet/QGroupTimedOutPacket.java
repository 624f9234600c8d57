/*
 * Packs three ints and the low half of serveruid into a 20-byte buffer; 16 bytes are written,
 * leaving the last 4 zero.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupTimedOutPacket extends CommonOutPacket {
	public QGroupTimedOutPacket(ByteBuffer buf, short command, int cid,
			int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int client_cid, int qgroup_id,
			int qgroup_session_id, long serveruid) {
		ByteBuffer buf = ByteBuffer.allocate(20);
		buf.putInt(client_cid);
		buf.putInt(qgroup_id);
		buf.putInt(qgroup_session_id);
		// The cast keeps the low 32 bits, so 0x100000005L is written as 5.
		buf.putInt((int) serveruid);
		return buf;
	}
}
