/*
 * Builds the body of a pass-through message to a contact: cid, uid, encoded data length and the
 * encoded data bytes.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class TransmitTransparentlyOutPacket extends CommonOutPacket {

	public TransmitTransparentlyOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GenerateTransmitTransparentlyBody(int aCid, int aUid,String data)
	{
		byte[] byteData = StringUtils.ToUnicode(data);
		// Three ints plus the payload; 8 encoded bytes give 20. The buffer comes back with its
		// position at the end.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + byteData.length );
		dataBuffer.putInt(aCid);
		dataBuffer.putInt(aUid);
		dataBuffer.putInt(byteData.length);
		dataBuffer.put(byteData);
	    return dataBuffer;
	}
}
