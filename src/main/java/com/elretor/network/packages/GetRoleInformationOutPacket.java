/*
 * Builds the 8-byte role-information request body, role id then mask, and leaves the buffer
 * unflipped with its position at the end.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class GetRoleInformationOutPacket extends CommonOutPacket {
	public GetRoleInformationOutPacket(ByteBuffer aBody,
			short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GetRoleInformationBody(int roleid, int mask){
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(roleid);
		dataBuffer.putInt(mask);
		return dataBuffer;
	}	
}
