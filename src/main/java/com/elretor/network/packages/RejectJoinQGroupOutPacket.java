/*
 * Builds a 16-byte body of four big-endian ints (transaction id, QGroup id, cid and uid), and
 * wraps a body in an outgoing packet.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class RejectJoinQGroupOutPacket extends CommonOutPacket {

	public RejectJoinQGroupOutPacket(ByteBuffer aBody, short aCommand,	int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer RejectJoinQGroupBody(int tranSid,int qGroupid,int cid,int uid)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(16);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(qGroupid);
		dataBuffer.putInt(cid);
		dataBuffer.putInt(uid);
		return dataBuffer;
	}
}
