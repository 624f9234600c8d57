/*
 * Builds an outgoing body from a size, a status and a list of int pairs, each written as two
 * consecutive ints.
 */
package com.elretor.network.packet;

import com.elretor.task.IntPair;

import java.nio.ByteBuffer;
import java.util.List;

public class QGroupEntriesPacket extends CommonOutPacket {

	public QGroupEntriesPacket(ByteBuffer body, short operation, int cid,
			int uid) {
		super(body, operation, cid, uid);
		
	}
	public static ByteBuffer encodeEntries(int size,short status,List<IntPair> qgroupEntries)
	{
		// Capacity is 64 bytes plus 8 per pair, but only 8 + 8n bytes are written; for example, 3
		// pairs give capacity 88 with 32 bytes used. The position is left after the last write.
		ByteBuffer body=ByteBuffer.allocate(64+qgroupEntries.size()*8);
		body.putInt(size);
		// The short status is widened and written as a 4-byte int.
		body.putInt(status);
		// add array
		for(int i=0;i<qgroupEntries.size();i++) {
			body.putInt(qgroupEntries.get(i).getFirst());
			body.putInt(qgroupEntries.get(i).getSecond());
			
		}
		return body;
	}

}
