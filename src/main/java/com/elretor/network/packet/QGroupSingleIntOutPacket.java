/*
 * Writes client_cid into a 32-byte buffer; position ends at 4 and the other 28 bytes stay zero
 * from allocation.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupSingleIntOutPacket extends CommonOutPacket {
	public QGroupSingleIntOutPacket(ByteBuffer buf, short command, int cid,
			int uid) {
		super(buf, command, cid, uid);
	}

	public static ByteBuffer buildPacket(int client_cid) {
		ByteBuffer buf = ByteBuffer.allocate(32);
		buf.putInt(client_cid);
		return buf;
	}
}
