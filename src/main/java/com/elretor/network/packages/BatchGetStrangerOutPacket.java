/*
 * Builds a request for basic records of several users. The body holds a transaction id, a count
 * and then each user's cid and uid pair. The constructor keeps the given list for getUids.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserId;

import java.nio.ByteBuffer;
import java.util.List;

public class BatchGetStrangerOutPacket extends CommonOutPacket {

	private List<CUserId> userIds = null;
	public BatchGetStrangerOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid, List<CUserId> uids) {
		super(aBody, aCommand, aCid, aUid);
		// The list reference is stored, not copied.
		userIds = uids;
	}
	
	public static ByteBuffer GenerateGetStrangerBody(int aTransid, List<CUserId> uids)
	{
		// Each id takes 8 bytes after an 8-byte header: 3 ids give 3 * 8 + 8 = 32 bytes.
		int len = uids.size() * 8 + 8;
		ByteBuffer dataBuffer = ByteBuffer.allocate(len);
		dataBuffer.putInt(aTransid);
		dataBuffer.putInt(uids.size());
		for (int i=0; i<uids.size(); i++)
		{
			dataBuffer.putInt(uids.get(i).getCid());
			dataBuffer.putInt(uids.get(i).getUid());
		}
		return  dataBuffer;
	}
	
	public List<CUserId> getUids()
	{
		return userIds;
	}
}
