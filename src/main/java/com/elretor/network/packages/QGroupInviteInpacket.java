/*
 * Parses a QGroup invite reply: a transaction id, then a result code that is logged at error level
 * and stored as the packet's error code.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QGroupInviteInpacket extends CommonInPacket{

	public int getRet() {
		return ret;
	}
	private int ret;
	public QGroupInviteInpacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
		LogFactory.e("QGroupInviteInpacket", "QGroupInviteInpacket,ret = " + ret);
		setErrCode(ret);
	}

}
