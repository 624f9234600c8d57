/*
 * Wraps a business type in a four-byte body for an outgoing work chat change packet.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class WorkChatChangeOutPacket extends CommonOutPacket {
	public WorkChatChangeOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
/**
 * 将业务类型封装成包体<br>
 */
	public static ByteBuffer generateBody(int bizType){
		// A single big-endian int, so the body is exactly four bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4);
		dataBuffer.putInt(bizType);
		return dataBuffer;
	}
}
