/*
 * Builds the body that creates a session. The encoded name sits between the length-prefixed header
 * fields and a trailing creator cid.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class CreateSessionOutPacket extends CommonOutPacket {

	public CreateSessionOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer CreateSessionBody(int aTransid, int create_source,
			String session_name, int createCid) {
	  
		byte[] byteSessionName = StringUtils.ToUnicode(session_name);
		
		// For an 8-byte encoded name: 4 + 4 + 4 + 8 + 4 = 24 bytes, with createCid last, after the
		// name.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + byteSessionName.length + 4);
		dataBuffer.putInt(aTransid);
		dataBuffer.putInt(create_source);
		dataBuffer.putInt(byteSessionName.length);
		dataBuffer.put(byteSessionName);
		dataBuffer.putInt(createCid);
		
		return  dataBuffer;
	}
	
}
