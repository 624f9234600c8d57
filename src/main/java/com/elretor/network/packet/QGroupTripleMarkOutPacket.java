/*
 * Writes client_cid, qgroup_id and qgroupAdmin into a 32-byte buffer; position ends at 12 and the
 * remaining 20 bytes stay zero.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupTripleMarkOutPacket extends CommonOutPacket {
	public QGroupTripleMarkOutPacket(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int client_cid, int qgroup_id, int qgroupAdmin) {
		ByteBuffer buf = ByteBuffer.allocate(32);
		buf.putInt(client_cid);
		buf.putInt(qgroup_id);
		buf.putInt(qgroupAdmin);
		return buf;
	}
}
