/*
 * Reads only the body's first int and stores it as the transaction id.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupAckInPacket2 extends CommonInPacket {
	public QGroupAckInPacket2(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
	}
}
