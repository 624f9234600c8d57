/*
 * Reads three ints from the body in order: a transaction id handed to setTransid, then the result
 * and group id returned by the getters.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupAcceptInPacket extends CommonInPacket {
	int result;
	int groupId;

	public int getResult() {
		return result;
	}

	public int getGroupId() {
		return groupId;
	}

	public QGroupAcceptInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		result = bodyBuffer.getInt();
		groupId = bodyBuffer.getInt();
	}
}
