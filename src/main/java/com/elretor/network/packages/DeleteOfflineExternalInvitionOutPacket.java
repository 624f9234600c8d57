/*
 * Builds the 4-byte body for deleting an offline external invitation. It holds only the invitation
 * id as one big-endian int.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class DeleteOfflineExternalInvitionOutPacket extends CommonOutPacket {

	public DeleteOfflineExternalInvitionOutPacket(ByteBuffer aBody,
			short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer DeleteOfflineExternalInvitionBody(int id){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4);		
		dataBuffer.putInt(id);
		return  dataBuffer;
	}
}
