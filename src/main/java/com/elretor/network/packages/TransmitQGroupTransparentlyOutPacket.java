/*
 * Builds the body of a group pass-through request carrying a URL and an MD5 string, each
 * length-prefixed, between the trans id and gid and a trailing cid.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class TransmitQGroupTransparentlyOutPacket extends CommonOutPacket {

	public TransmitQGroupTransparentlyOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GenerateTransmitTransparentlyBody(int aTransid,int aGid,String url,String aMD5,int aCid)
	{
		byte[] byteUrl = StringUtils.ToUnicode(url);
		byte[] byteMD5 = StringUtils.ToUnicode(aMD5);
		// Five 4-byte ints plus both encoded strings; a 20-byte URL and a 64-byte MD5 give 104.
		// Each string is encoded once and reused for length and bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 +byteUrl.length + 4 + byteMD5.length + 4);
		dataBuffer.putInt(aTransid);
		dataBuffer.putInt(aGid);
		dataBuffer.putInt(byteUrl.length);
		dataBuffer.put(byteUrl);
		dataBuffer.putInt(byteMD5.length);
		dataBuffer.put(byteMD5);
		dataBuffer.putInt(aCid);
	    return dataBuffer;
	}
}
