/*
 * Builds an 8-byte department data request body: the mask, then the department id to start from.
 * This adds a starting point to the mask-only body.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class GetAllDeptDataWithMaskAndStartDeptidOutPacket extends
		CommonOutPacket {

	public GetAllDeptDataWithMaskAndStartDeptidOutPacket(ByteBuffer aBody,
			short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateAllDeptDataBody(int mask, int startDeptid){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4+4);
		dataBuffer.putInt(mask);
		dataBuffer.putInt(startDeptid);
		return dataBuffer;
	}

}
