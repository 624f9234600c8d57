/*
 * Builds an 8-byte body holding the transaction id and then nCid for the department count request.
 * The packet class only hands header values to CommonOutPacket.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class DiffGetAllDeptCountOutPacket extends CommonOutPacket{

	public DiffGetAllDeptCountOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer diffGetAllDeptCountOutPacket(int tranSid, int nCid){
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(tranSid);
		dataBuffer.putInt(nCid);
		return dataBuffer;
	}
}
