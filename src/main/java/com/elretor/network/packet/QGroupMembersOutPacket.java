/*
 * Encodes a size, the list length and each entry's key and value as two ints, into a buffer of
 * exactly 8 + 8n bytes.
 */
package com.elretor.network.packet;

import com.elretor.task.MemberEntry;

import java.nio.ByteBuffer;
import java.util.List;

public class QGroupMembersOutPacket extends CommonOutPacket {

	public QGroupMembersOutPacket(ByteBuffer body, short operation,
			int cid, int uid) {
		super(body, operation, cid, uid);
		
	}
	public static ByteBuffer encodeMembers(int size,List<MemberEntry> members)
	{
		ByteBuffer body=ByteBuffer.allocate(8+members.size()*8);
		body.putInt(size);
		body.putInt(members.size());
		for(MemberEntry e:members)
		{
			body.putInt(e.getKey());
			// The value is narrowed to int, so only 4 bytes are written for it.
			body.putInt((int) e.getValue());
		}
		return body;
	}

	

}
