/*
 * Wraps an outgoing group packet and builds a body of transaction id, group id, then a
 * length-prefixed message from StringUtils.ToUnicode.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class GetExitNgroupOutPacket extends CommonOutPacket{
	/**
	 * Read and written only through getSessionId and setSessionId; GenerateNgroupChatBody takes
	 * its group id as a parameter instead.
	 */
	int ngroup_id;
	public GetExitNgroupOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public int getSessionId() {
		return ngroup_id;
	}

	public void setSessionId(int sessionId) {
		this.ngroup_id = sessionId;
	}
	
	public static ByteBuffer GenerateNgroupChatBody(int transid, int ngroup_id,String aMsg)
	{
		// The message is converted separately for sizing, the length prefix and the bytes, so
		// these three results must agree.
		ByteBuffer dataBuffer = ByteBuffer.allocate( 4 * 3 + StringUtils.ToUnicode(aMsg).length);
		dataBuffer.putInt(transid);
		dataBuffer.putInt(ngroup_id);
		dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
		dataBuffer.put(StringUtils.ToUnicode(aMsg));
		return dataBuffer;
	}
}
