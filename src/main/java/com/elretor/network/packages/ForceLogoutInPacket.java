/*
 * Reads a single short result from the body, which super() sets before this field initializer
 * runs.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class ForceLogoutInPacket extends CommonInPacket	{

	private short ret  = body.getShort() ;
	
	public short getRet() {
		return ret;
	}

	public ForceLogoutInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
	}

}
