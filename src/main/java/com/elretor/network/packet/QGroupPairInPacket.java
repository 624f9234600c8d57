/*
 * Reads a transaction id, then a group id and a uid, from the body; getters expose the last two.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupPairInPacket extends CommonInPacket {
	int groupId;
	int uid;
	public int getGroupId() {
		return groupId;
	}

	public int getUid() {
		return uid;
	}

	public QGroupPairInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		groupId = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
	}

}
