/*
 * Decodes a list of group status entries: status and transaction id, in that order, then a count.
 * Each entry has a group id, a status and a list of ids; only the first id of each entry is kept,
 * as the cid of a UserStatusInfo, or 0 when the list is empty.
 */
package com.elretor.network.packet;

import com.elretor.common.presence.UserStatusInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class QGroupListInPacket extends CommonInPacket {
	private List<UserStatusInfo> items = null;

	public QGroupListInPacket(ByteBuffer ab, int size) {
		super(ab, size);
		super.setStatus(bodyBuffer.getInt());
		setTransid(bodyBuffer.getInt());
		int count = bodyBuffer.getInt();

		// The list is always created, so a count of zero or less gives an empty list rather than
		// null.
		items = new ArrayList<UserStatusInfo>();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				int qgroupId = bodyBuffer.getInt();
				int status = bodyBuffer.getInt();
				int num = bodyBuffer.getInt();
				// With num = 3, one id is read here and the loop below skips two more, consuming
				// 12 bytes in total.
				if (num > 0) {
					int cid = bodyBuffer.getInt();
					items.add(new UserStatusInfo(qgroupId, status, cid));
				} else {
					items.add(new UserStatusInfo(qgroupId, status, 0));
				}
				// only the first id of each entry is kept
				for (int j = 1; j < num; j++) {
					bodyBuffer.getInt();
				}
			}
		}
	}

	public List<UserStatusInfo> getItems() {
		return items;
	}
}
