/*
 * Builds the request body for a presence query: a transaction id, a count, and a cid and uid pair
 * for each listed user.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserId;

import java.nio.ByteBuffer;
import java.util.List;

public class GetUserStatusOutPacket extends CommonOutPacket {
 
	
	public GetUserStatusOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateGetUserBody(int aTransid, short num, List<CUserId> cUserId) {
		// The buffer is sized above what is written (8 bytes plus 8 per user), and it is returned
		// unflipped, with its position after the last pair.
		ByteBuffer dataBuffer = ByteBuffer.allocate(64+(cUserId.size() * 8 ));
		
		dataBuffer.putInt(aTransid);
		// The short count is widened and written as a 4-byte int.
		dataBuffer.putInt(num);
		for(int i=0;i<cUserId.size();i++){
		    	dataBuffer.putInt(cUserId.get(i).getCid());
		    	dataBuffer.putInt(cUserId.get(i).getUid());	    	
		}
		
		return dataBuffer;
	}
	
	
}
