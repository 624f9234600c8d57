/*
 * Builds a 4-byte body holding only the mask for the department data request, written in
 * ByteBuffer's default big-endian order.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class GetAllDeptDataOutPacket extends CommonOutPacket{

	public GetAllDeptDataOutPacket(ByteBuffer aBody, short aCommand, int aCid,
			int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateAllDeptDataBody(int mask){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4);
		dataBuffer.putInt(mask);
		return dataBuffer;
	}

}
