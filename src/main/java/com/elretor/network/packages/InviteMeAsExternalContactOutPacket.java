/*
 * Builds the 12-byte request body for the external-contact invitation and wraps a prepared body in
 * an outgoing packet. The static builder writes three big-endian ints (the default ByteBuffer
 * order), and the constructor hands the body, command and sender ids to CommonOutPacket.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class InviteMeAsExternalContactOutPacket extends CommonOutPacket{
	
	public InviteMeAsExternalContactOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid)
	{
		super(aBody,aCommand,aCid,aUid);
	}
	
	/**
	 * Layout is cid, uid, msg_id at offsets 0, 4 and 8. The buffer is returned with its position
	 * at 12, just past the written data.
	 */
	public static ByteBuffer InviteMeAsExternalContactBody(int cid, int uid, int msg_id)
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(12);
		dataBuffer.putInt(cid);
		dataBuffer.putInt(uid);
		dataBuffer.putInt(msg_id);

		return dataBuffer;
	}
}
