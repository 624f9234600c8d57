/*
 * Builds the body that answers a request to join a group. It holds a transaction id, the group id
 * and a status, each a 4-byte int.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class AgreeJoinQGroupOutPacket extends CommonOutPacket {

	public AgreeJoinQGroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer AgreeJoinQGroupQGroupBody(int tranSid, int qGroupid, int status)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(12);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(qGroupid);
		dataBuffer.putInt(status);
		
		return  dataBuffer;
	}

}
