/*
 * Parses the multi-device login send reply as a transaction id followed by a result code.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class LoginSendServerMutiDevicesInPacket extends CommonInPacket {

	private int ret;
	
	public int getRet() {
		return ret;
	}

	public LoginSendServerMutiDevicesInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
	} 

}
