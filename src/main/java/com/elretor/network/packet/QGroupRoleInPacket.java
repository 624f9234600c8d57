/*
 * Same layout as QGroupPairInPacket: a transaction id, then a group id and a uid, read in order;
 * getters expose the last two.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupRoleInPacket extends CommonInPacket {
	int groupId;
	int uid;

	public int getGroupId() {
		return groupId;
	}

	public int getUid() {
		return uid;
	}

	public QGroupRoleInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		setTransid(bodyBuffer.getInt());
		groupId = bodyBuffer.getInt();
		uid = bodyBuffer.getInt();
	}

}
