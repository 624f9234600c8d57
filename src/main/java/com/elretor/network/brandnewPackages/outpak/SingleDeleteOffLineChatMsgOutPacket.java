/*
 * Builds the eight-byte body for deleting one offline chat message and hands any body to the
 * common outgoing packet base.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class SingleDeleteOffLineChatMsgOutPacket extends CommonOutPacket {

	public SingleDeleteOffLineChatMsgOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer generateDeleteOffLineChatMsgBody(int transId,int id){
		// Two big-endian ints: the transaction id at offset 0, then the message id at offset 4.
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(transId);
		dataBuffer.putInt(id);
		return dataBuffer;
	}
}
