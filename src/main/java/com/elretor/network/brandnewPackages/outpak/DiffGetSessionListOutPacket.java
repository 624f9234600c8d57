/*
 * Builds an 8-byte body holding the transaction id followed by the session uc value, for the
 * session list request. Nothing else is written or stored.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class DiffGetSessionListOutPacket extends CommonOutPacket{

	public DiffGetSessionListOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer diffGetSessionListOutPacketBody(int tranSid, int sessionUc){
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(sessionUc);
		return dataBuffer;
	}

}
