/*
 * Builds the body for a join-session request: trans id, session id, encoded message length and the
 * encoded message bytes, with no trailing field after the text.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class TemplusPersonJoinSessionOutPacket extends CommonOutPacket{
	public TemplusPersonJoinSessionOutPacket(ByteBuffer aBody, short aCommand,int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer templusPersonJoinSessionBody(int aTransid, int session_id, String aMsg)
	{
		// Size is three ints plus the encoded text; 6 encoded bytes give 18. The buffer comes back
		// with its position at the end.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + StringUtils.ToUnicode(aMsg).length);
		dataBuffer.putInt(aTransid);
		dataBuffer.putInt(session_id);
		dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
		dataBuffer.put(StringUtils.ToUnicode(aMsg));
		return dataBuffer;
	}
}
