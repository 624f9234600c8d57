/*
 * Parses transaction id, status and one int value. The value is read whatever the status, so a
 * shorter body throws BufferUnderflowException.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * 返回一个int类型值的结果包
 */
public class ValueInPacket extends CommonInPacket {
	private int value;

	public int getValue() {
		return value;
	}

	public ValueInPacket(ByteBuffer in, int len) {
		super(in, len);
		setTransid(bodyBuffer.getInt());
		int errCode = bodyBuffer.getInt();
		setStatus(errCode);
		value = bodyBuffer.getInt();
	}
}
