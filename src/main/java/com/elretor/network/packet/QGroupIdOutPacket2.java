/*
 * Packs client_cid then qgroup_id into exactly 8 bytes, returned unflipped; the constructor only
 * forwards to CommonOutPacket.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupIdOutPacket2 extends CommonOutPacket {
	public QGroupIdOutPacket2(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int client_cid, int qgroup_id) {
		ByteBuffer buf = ByteBuffer.allocate(8);
		buf.putInt(client_cid);
		buf.putInt(qgroup_id);
		return buf;
	}
}
