/*
 * Builds a read receipt body for a group, and wraps a body in an outgoing packet.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class SendGroupIsReadMsgOutPacket extends CommonOutPacket {
	
	public SendGroupIsReadMsgOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer GenerateGroupIsReadBody(int nTransid,int groupId,long maxReadMsgId)
	{
		// Two ints and one long: 4 + 4 + 8 = 16 bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(16);
		dataBuffer.putInt(nTransid);
		dataBuffer.putInt(groupId);
		dataBuffer.putLong(maxReadMsgId);
		return dataBuffer;
	}
}
