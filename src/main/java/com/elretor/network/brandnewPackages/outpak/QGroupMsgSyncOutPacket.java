/*
 * Group message sync packet: it forwards to GetGroupMsgPacketBody with qgroupId in the group id
 * slot. It also sets resendCountDown to 2 after the base constructor runs.
 */
package com.elretor.network.brandnewPackages.outpak;

import java.nio.ByteBuffer;

public class QGroupMsgSyncOutPacket extends GroupMsgSyncOutPacket {

	public QGroupMsgSyncOutPacket(ByteBuffer aBody, short aCommand, int aCid,
			int aUid) {
		super(aBody, aCommand, aCid, aUid);
		resendCountDown = 2;
	}
	
	public static ByteBuffer GetQGroupMsgPacketBody(int tranSid, long clientUc, int type, int qgroupId, int num){
		return GetGroupMsgPacketBody(tranSid, clientUc, type, qgroupId, num);
	}
}
