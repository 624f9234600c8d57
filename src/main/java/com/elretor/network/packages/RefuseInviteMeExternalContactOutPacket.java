/*
 * Builds an 8-byte body holding a cid and uid as big-endian ints, and wraps a body in an outgoing
 * packet.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class RefuseInviteMeExternalContactOutPacket extends
		CommonOutPacket {

	public RefuseInviteMeExternalContactOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer RefuseInvitionBody(int cid,int uid)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(cid);
		dataBuffer.putInt(uid);
		return dataBuffer;
	}

}
