/*
 * Builds a fixed 20-byte body asking for app message notices, holding transaction id, app id,
 * requested count and a 64-bit sync point in that order.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class AppMsgNoticeSyncGetOutPacket extends CommonOutPacket{

	public AppMsgNoticeSyncGetOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateBody(int transId, int appId, int num, long sync_point){
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + 8);
		dataBuffer.putInt(transId);
		dataBuffer.putInt(appId);
		dataBuffer.putInt(num);
		dataBuffer.putLong(sync_point);
		return dataBuffer;
	}
	
	/**
	 * Kept on the packet object apart from the body; only the getter and setter here touch it.
	 */
	private int appId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}
}
