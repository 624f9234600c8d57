/*
 * Reads a transaction id into the base transid, followed by one int result.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

/**
 * 通用的只需转换返回值的包
 * 
 */
public class SimpleRetInPacket extends CommonInPacket {
	private int result;

	// ---------------------- Public methods ----------------------

	public SimpleRetInPacket(ByteBuffer data, int len) {
		super(data, len);
		setTransid( bodyBuffer.getInt());
		result = bodyBuffer.getInt();
	}
}
