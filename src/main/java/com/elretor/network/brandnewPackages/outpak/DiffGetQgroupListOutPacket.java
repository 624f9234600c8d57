/*
 * Builds an 8-byte body holding the transaction id followed by the client's group uc value, for
 * the group list request.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class DiffGetQgroupListOutPacket extends CommonOutPacket{

	public DiffGetQgroupListOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer diffGetQgroupListOutPacketBody(int tranSid, int groupUc){
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(groupUc);
		return dataBuffer;
	}
}
