/*
 * Builds the body that removes one collected contact, written as three ints: transaction id, uid
 * and type.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class DeleteCollectContactOutPacket extends CommonOutPacket{

	public DeleteCollectContactOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateBody(int tansId, int uid, int type){
		// 4 + 8 = 12 bytes, which is exactly the three ints written below.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 8);
		dataBuffer.putInt(tansId);
		dataBuffer.putInt(uid);
		dataBuffer.putInt(type);
		return dataBuffer;
	}
}
