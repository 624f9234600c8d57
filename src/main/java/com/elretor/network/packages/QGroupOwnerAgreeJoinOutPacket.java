/*
 * Builds the body for an owner approving a QGroup join request, and wraps a body in an outgoing
 * packet.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class QGroupOwnerAgreeJoinOutPacket extends CommonOutPacket{

	public QGroupOwnerAgreeJoinOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer QGroupOwnerAgreeJoinBody(int tranSid,int qGroupid,int cid,int uid,String aMsg)
	{
		// The four ints take 16 bytes, plus 4 for the length prefix and the encoded message; e.g.
		// a 6-byte message gives 26.
		ByteBuffer dataBuffer = ByteBuffer.allocate(16 + 4 + StringUtils.ToUnicode(aMsg).length);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(qGroupid);
		dataBuffer.putInt(cid);
		dataBuffer.putInt(uid);
		dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
		dataBuffer.put(StringUtils.ToUnicode(aMsg));
		return dataBuffer;
	}

}
