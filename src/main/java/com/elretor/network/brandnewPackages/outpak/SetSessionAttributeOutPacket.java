/*
 * Builds a 10-byte session setting body: transaction id, session id and a 16-bit setting value.
 * The packet also keeps a sessionId through its own setter, separate from the body.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class SetSessionAttributeOutPacket extends CommonOutPacket{

	public SetSessionAttributeOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	private int sessionId;
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public int getSessionId() {
		return sessionId;
	}
	
	public static ByteBuffer GenerateSessionAttributeBody(int tranSid, int sessionId, short setting){
		// 10 = 4 + 4 + 2, because setting is written with putShort.
		ByteBuffer dataBuffer = ByteBuffer.allocate(10);
		//trans id
		dataBuffer.putInt(tranSid);
		//ngroupid
		dataBuffer.putInt(sessionId);
		//setting
		dataBuffer.putShort(setting);
		return dataBuffer;
	}
}
