/*
 * Parses the reply to an owner's approval of a join request: transaction id, result code and
 * QGroup id, read in that order and then logged.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QGroupOwnerAgreeJoinInPacket extends CommonInPacket{

	public int getQGroupId()
	{
		return qGroupid;
	}
	
	public int getRet()
	{
		return ret;
	}
	
	private int ret;
	private int qGroupid;
	
	public QGroupOwnerAgreeJoinInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
		qGroupid = body.getInt();
		LogFactory.d("QGroupOwnerAgreeJoinInPacket","ret = "+ret+" groupid=" + qGroupid);
	}

}
