/*
 * Reads a transaction id into the base transid, then one int value that getValue returns.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QueryResultPacket extends CommonInPacket {
	private int value;

	public int getValue() {
		return value;
	}

	// ---------------------- Public methods ----------------------

	public QueryResultPacket(ByteBuffer data, int len) {
		super(data, len);
		int transid =  bodyBuffer.getInt();
		setTransid(transid);
		value = bodyBuffer.getInt();

	}

}
