/*
 * Builds the request that accepts an external contact invitation. It carries the inviting
 * contact's cid and uid and a group id.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class AcceptInviteMeExternalContactOutPacket extends CommonOutPacket{
	public AcceptInviteMeExternalContactOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand ,aCid, aUid);
	}
	public static ByteBuffer AcceptInvitionBody(int contactor_cid, int contactor_uid, int group_id){
		// The 12 bytes are three big-endian ints in the order cid, uid, group id.
		ByteBuffer dataBuffer = ByteBuffer.allocate(12);
		dataBuffer.putInt(contactor_cid);
		dataBuffer.putInt(contactor_uid);
		dataBuffer.putInt(group_id);
		
		return  dataBuffer;
	}
}
