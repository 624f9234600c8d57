/*
 * Wraps a delete-contact request whose body is exactly two ints in an 8-byte buffer: the
 * transaction id, then the contact uid.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 删除好友
 * 
 *
 */
public class DeleteContactOutPacket extends CommonOutPacket{

	public DeleteContactOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer generateBody(int transId,int contactUid){
		ByteBuffer bb=ByteBuffer.allocate(4*2);
		bb.putInt(transId);
		bb.putInt(contactUid);
		return bb;
	}
}
