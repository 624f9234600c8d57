/*
 * Parses transaction id, status and two ints, then one more int into the inherited sessionId. The
 * second value is also stored in the inherited ret.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class PairValueInPacket extends CommonInPacket {
	private int firstValue;
	private int secondValue;

	public PairValueInPacket(ByteBuffer in, int len) {
		super(in, len);
		setTransid(bodyBuffer.getInt());
		setStatus(bodyBuffer.getInt());

		firstValue = bodyBuffer.getInt();
		ret = secondValue = bodyBuffer.getInt();
		sessionId = bodyBuffer.getInt();
	}

	public int getFirstValue(){
		return firstValue;
	}
	public int getSecondValue(){
		return secondValue;
	}
}
