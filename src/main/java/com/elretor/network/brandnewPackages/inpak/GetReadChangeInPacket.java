/*
 * Reads only the transId and return code of a read-change reply, storing the code as the packet's
 * error code.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class GetReadChangeInPacket extends CommonInPacket{

	public GetReadChangeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int trans_id=body.getInt();
		super.setTransId(trans_id);
		int ret= body.getInt();
		super.setErrCode(ret);
	}

}
