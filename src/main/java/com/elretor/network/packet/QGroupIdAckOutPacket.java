/*
 * Builds a four-byte request body that holds only a group id; the buffer comes back with position
 * 4 and is not flipped.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupIdAckOutPacket extends CommonOutPacket {
	public QGroupIdAckOutPacket(ByteBuffer backingBuffer, short perFormatType,
			int cid, int uid) {
		super(backingBuffer, perFormatType, cid, uid);
	}

	public static ByteBuffer encode(int qgroupId) {
		ByteBuffer body = ByteBuffer.allocate(4);
		body.putInt(qgroupId);
		return body;
	}
}
