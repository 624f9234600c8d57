/*
 * Specializes GroupMsgSyncInPacket by supplying createMessage, which turns each set of parsed
 * fields into a RecentChatLiteItem, and logs the packet at debug level once the superclass
 * constructor returns.
 */
package com.elretor.network.packet;

import com.elretor.message.model.GroupMessage;
import com.elretor.message.model.RecentChatLiteItem;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class QGroupMsgSyncInPacket extends GroupMsgSyncInPacket {
	private final String tag = "QGroupSyncMsgInPacket";

	@Override
	protected GroupMessage createMessage(int sender, int groupId,
			int version, int size, long msgId, String content) {
		return new RecentChatLiteItem(sender, groupId,
				version, size, msgId, content);
	}

	public QGroupMsgSyncInPacket(ByteBuffer buf, int Length) {
		super(buf, Length);
		AppLog.logDebug(tag, this.toString());
	}

	@Override
	public String toString() {
		return "QGroupMsgSyncInPacket" + super.toString();
	}

}
