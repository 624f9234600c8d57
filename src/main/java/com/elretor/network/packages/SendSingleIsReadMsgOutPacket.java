/*
 * Builds the body that reports the highest read message id for one contact, written as trans id,
 * cid, uid and read id, four ints in that order.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class SendSingleIsReadMsgOutPacket extends CommonOutPacket{
	public SendSingleIsReadMsgOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	public static ByteBuffer GenerateSingleIsReadBody(int nTransid,int nCid ,int nUid, long lMaxReadMsgId)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(4*5);
		// The narrowing cast keeps only the low 32 bits of the id, because the field is written as
		// a 4-byte int.
		int maxReadId = (int) lMaxReadMsgId;
		dataBuffer.putInt(nTransid);
		dataBuffer.putInt(nCid);
		dataBuffer.putInt(nUid);
		dataBuffer.putInt(maxReadId);
		return dataBuffer;
	}
}
