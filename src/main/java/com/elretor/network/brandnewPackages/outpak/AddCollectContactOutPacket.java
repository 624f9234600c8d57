/*
 * Builds the request body that adds a batch of collected contacts: a transaction id, a count, then
 * one (target id, type) int pair per contact. The packet class itself only passes header values on
 * to CommonOutPacket.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;
import java.util.List;

public class AddCollectContactOutPacket extends CommonOutPacket{

	public AddCollectContactOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateBody(int tansId, List<CollectContactInfo> contacts){
		final int num = contacts.size();
		// 8 header bytes plus 8 per contact, so 3 contacts give 32 bytes. Every slot gets filled,
		// so the buffer is returned with its position at its end.
		ByteBuffer dataBuffer = ByteBuffer.allocate(8 + num * 8);
		dataBuffer.putInt(tansId);
		dataBuffer.putInt(num);
		for(int i = 0; i < num; i++){
			CollectContactInfo info = contacts.get(i);
			dataBuffer.putInt(info.getmTargetId());
			dataBuffer.putInt(info.getmType());
		}
		return dataBuffer;
	}

}
