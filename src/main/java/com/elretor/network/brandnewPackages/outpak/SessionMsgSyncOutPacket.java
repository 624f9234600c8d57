/*
 * Session message sync packet: it reuses GetGroupMsgPacketBody with sessionId in the group id
 * slot. It also sets resendCountDown to 2 after super() runs.
 */
package com.elretor.network.brandnewPackages.outpak;

import java.nio.ByteBuffer;

public class SessionMsgSyncOutPacket extends GroupMsgSyncOutPacket {

	public SessionMsgSyncOutPacket(ByteBuffer aBody, short aCommand, int aCid,
			int aUid) {
		super(aBody, aCommand, aCid, aUid);
		resendCountDown = 2;
	}
	
	public static ByteBuffer GetSessionMsgPacketBody(int tranSid, long clientUc, int type, int sessionId, int num){
		return GetGroupMsgPacketBody(tranSid, clientUc, type, sessionId, num);
	}

}
