/*
 * Builds the 4-byte notice-list request body and wraps it in an outgoing packet.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 获得最新的消息列表
 *
 */

public class NCQuryNoticeCountOutPacket extends CommonOutPacket
{
	public NCQuryNoticeCountOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid){
		super(aBody,aCommand,aCid,aUid);
	}
	
	/**
	 * The body is just the transaction id as one big-endian int.
	 */
	public static ByteBuffer GenerateNCQuryNoticeCountBody(int transid){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4);
		dataBuffer.putInt(transid);

		return dataBuffer;
	}
}
