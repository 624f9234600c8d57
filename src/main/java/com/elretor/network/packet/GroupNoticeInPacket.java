/*
 * Reads a single int group id from the body; the two new-message notice classes reuse this parse.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class GroupNoticeInPacket extends CommonInPacket {
	private int groupId;

	// ---------------------- Public methods ----------------------
	public GroupNoticeInPacket(ByteBuffer data, int len) {
		super(data, len);
		// A body shorter than 4 bytes throws BufferUnderflowException.
		groupId = bodyBuffer.getInt();
	}

	@Override
	public String toString() {
		return "[group_id=" + groupId + "]";
	}

	// ---------------------- Get/set methods ----------------------
	public int getGroupId() {
		return groupId;
	}
}
