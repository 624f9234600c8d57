/*
 * Wraps an acknowledgement for group offline messages; its 8-byte body holds the group id, then
 * the flag, each as a 4-byte int.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class GetNgroupOfflineMsgAckOutPacket extends CommonOutPacket{
	public GetNgroupOfflineMsgAckOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer GenerateUserNgroupListBody(int ngroup_id,int unReverseFlag) {
		ByteBuffer dataBuffer = ByteBuffer.allocate(8);
		dataBuffer.putInt(ngroup_id);
		dataBuffer.putInt(unReverseFlag);
		return dataBuffer;
	}
}
