/*
 * Encodes four header ints followed by each member pair as two ints, into exactly 16 + 8n bytes.
 */
package com.elretor.network.packet;

import com.elretor.task.IntPair;

import java.nio.ByteBuffer;
import java.util.List;

public class QGroupMembersPacket extends CommonOutPacket {

	public QGroupMembersPacket(ByteBuffer body, short operation,
			int cid, int uid) {
		super(body, operation, cid, uid);
		
	}
	public static ByteBuffer encodeMembersWithHeader(int transId,int userMask,int corpMask, int count,List<IntPair> members)
	{
		ByteBuffer body=ByteBuffer.allocate(16+members.size()*8);
		body.putInt(transId);
		body.putInt(userMask);
		body.putInt(corpMask);
		// count is written as passed and is not compared with members.size().
		body.putInt(count);
		// add array
		for(int i=0;i<members.size();i++) {
			body.putInt(members.get(i).getFirst());
			body.putInt(members.get(i).getSecond());
			
		}
		return body;
	}


}
