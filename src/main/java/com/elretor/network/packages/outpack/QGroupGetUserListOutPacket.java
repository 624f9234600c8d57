/*
 * Wraps a request for a group's user list; the body carries six ints in order: transaction id,
 * group id, the two counters, the current max uid and the limit number.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 群获取用户列表
 * 
 *
 */
public class QGroupGetUserListOutPacket extends CommonOutPacket {

	public QGroupGetUserListOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GenerateQGroupGetUserListBody(int transid,int qgroup_id,int unClientUc,int unServerUc,int curMaxUid,int unLimitNum)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(9 * 4);
		dataBuffer.putInt(transid);
		dataBuffer.putInt(qgroup_id);
		dataBuffer.putInt(unClientUc);
		dataBuffer.putInt(unServerUc);
		dataBuffer.putInt(curMaxUid);
		dataBuffer.putInt(unLimitNum);
		return dataBuffer;
	}
}
