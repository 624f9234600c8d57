/*
 * Specializes GroupMsgSyncInPacket by supplying createMessage, which builds a RecentGroupLiteItem
 * from each set of parsed fields; unlike QGroupMsgSyncInPacket it does not log on construction.
 */
package com.elretor.network.packet;

import com.elretor.message.model.GroupMessage;
import com.elretor.message.model.RecentGroupLiteItem;

import java.nio.ByteBuffer;

public class QGroupSyncMsgInPacket extends GroupMsgSyncInPacket {
	private final String tag = "QGroupSyncMsgInPacket";

	@Override
	protected GroupMessage createMessage(int sender, int groupId,
			int version, int size, long msgId, String content) {
		return new RecentGroupLiteItem(sender, groupId,
				version, size, msgId, content);
	}

	public QGroupSyncMsgInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
	}

	@Override
	public String toString() {
		return "QGroupSyncMsgInPacket" + super.toString();
	}

}
