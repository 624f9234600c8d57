/*
 * Builds the transparent notice request body: transaction id, target cid and uid, then a
 * length-prefixed guid and a length-prefixed XML message, both encoded with StringUtils.ToUnicode.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class NCSendTransparentNoticeOutPacket extends CommonOutPacket
{
	public NCSendTransparentNoticeOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid){
		super(aBody,aCommand,aCid,aUid);
	}
	
	public static ByteBuffer GenerateNCSendTransparentNoticeBody(int transid, int aCid, int aUid, String guid, String sMsgXml){

		byte[] byteGuid = StringUtils.ToUnicode(guid);
		byte[] byteSMsgXml = StringUtils.ToUnicode(sMsgXml);
	
		// 20 = five ints (transid, cid, uid and two length prefixes). A 16-byte guid and a
		// 100-byte message give 136 bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(20 + byteGuid.length + byteSMsgXml.length);
		dataBuffer.putInt(transid);
		dataBuffer.putInt(aCid);
		dataBuffer.putInt(aUid);
		dataBuffer.putInt(byteGuid.length);
		dataBuffer.put(byteGuid);
		dataBuffer.putInt(byteSMsgXml.length);
		dataBuffer.put(byteSMsgXml);

		return dataBuffer;
	}
}
