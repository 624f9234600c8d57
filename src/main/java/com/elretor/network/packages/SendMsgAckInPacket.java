/*
 * Parses a send acknowledgement whose body carries only a transaction id.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class SendMsgAckInPacket extends CommonInPacket{

	public SendMsgAckInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
	}

}
