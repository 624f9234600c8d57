/*
 * Packs client_cid, qgroup_id and the long baseUid into exactly 16 bytes (4 + 4 + 8), returned
 * unflipped; the constructor only forwards to CommonOutPacket.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupLongOutPacket extends CommonOutPacket {
	public QGroupLongOutPacket(ByteBuffer buf, short command, int cid,
			int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int client_cid, int qgroup_id,
			long baseUid) {
		ByteBuffer buf = ByteBuffer.allocate(16);
		buf.putInt(client_cid);

		buf.putInt(qgroup_id);
		buf.putLong(baseUid);

		return buf;
	}

}
