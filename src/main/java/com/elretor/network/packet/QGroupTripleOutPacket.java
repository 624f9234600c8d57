/*
 * Packs oper_cid, oper_uid and qgroup_id into exactly 12 bytes, returned unflipped; the
 * constructor only forwards to CommonOutPacket.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupTripleOutPacket extends CommonOutPacket {
	public QGroupTripleOutPacket(ByteBuffer buf, short command, int cid, int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int oper_cid, int oper_uid, int qgroup_id) {
		ByteBuffer buf = ByteBuffer.allocate(12);
		buf.putInt(oper_cid);
		buf.putInt(oper_uid);
		buf.putInt(qgroup_id);
		return buf;
	}
}
