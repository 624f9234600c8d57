/*
 * Builds the acknowledgement body for a transparent notice: transaction id followed by the encoded
 * guid with its byte-length prefix.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class NCSendTransparentNoticeAckOutPacket extends CommonOutPacket{
	
	public NCSendTransparentNoticeAckOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid){
		super(aBody,aCommand,aCid,aUid);
	}
	
	public static ByteBuffer GenerateNCSendTransparentNoticeAckBody(int transid, String guid){

		byte[] byteGuid = StringUtils.ToUnicode(guid);
	
		// 8 bytes for the two ints plus the encoded guid. For example, a 32-byte guid gives 40.
		ByteBuffer dataBuffer = ByteBuffer.allocate(8 + byteGuid.length);
		dataBuffer.putInt(transid);
		dataBuffer.putInt(byteGuid.length);
		dataBuffer.put(byteGuid);

		return dataBuffer;
	}
}
