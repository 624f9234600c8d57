/*
 * Parses a reply to rejecting a QGroup join: transaction id, result code and QGroup id, in that
 * order.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class RejectJoinQGroupInPacket extends CommonInPacket {

	public int getRet()
	{
		return ret;
	}
	
	public int getQGroupId()
	{
		return qGroupId;
	}
	int ret;
	int qGroupId;
	public RejectJoinQGroupInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		 setTransId(body.getInt());
         ret = body.getInt();
         qGroupId = body.getInt();
	}

}
