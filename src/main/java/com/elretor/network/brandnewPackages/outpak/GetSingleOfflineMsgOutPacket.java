/*
 * Builds a 4-byte body that carries only a transaction id, for the offline single-chat message
 * request.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class GetSingleOfflineMsgOutPacket extends CommonOutPacket{

	public GetSingleOfflineMsgOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
		// Assigned after super(), so this 2 replaces whatever value the base constructor left.
		resendCountDown = 2;
	}
	
	public static ByteBuffer generatefflineMsgBody(int transId){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4);
		dataBuffer.putInt(transId);
		return dataBuffer;
	}
}
