/*
 * Sends at most one sync request for targetId, based on its last stored sequence number, and
 * finishes after a single run.
 */
package com.elretor.task2;

import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.task.NetFacade;

public class SyncTask extends BaseTask {
	private int mode = 0;// 同步类型：1、2、3
	private int targetId=0;

	public SyncTask(int targetId,int mode) {
		this.mode = mode;
		this.targetId = targetId;
	}

	@Override
	public int DoWork() {
		// Mode 1 reads the chat's last seq and sends a sync request. Modes 2 and 3 read the
		// secondary or primary cache table's last seq and send a long request with flag false. A
		// seq of 0 or below, or any other mode, sends nothing.
		switch (mode) {
		case 1: {
			long lastseq = ChatDataManager.getInstance()
					.getLastSeq(targetId);
			if (lastseq > 0) {
				NetFacade.getInstance().sendSyncRequest(
						NetworkConstants.SYNC_TYPE, targetId,
						lastseq);
			}
		}
			break;
		case 2: {
			long lastseq = ChatDataManager.getInstance()
					.getTableLastSeq(
							CacheTableType.secondaryType(targetId),
							targetId);
			if (lastseq > 0) {
				NetFacade.getInstance().sendLongRequestFlag(
						targetId, lastseq, false);
			}
		}
			break;
		case 3: {
			long lastseq = ChatDataManager
					.getInstance()
					.getTableLastSeq(
							CacheTableType.primaryType(targetId),
							targetId);
			if (lastseq > 0) {
				NetFacade.getInstance().sendLongRequestFlag(
						targetId, lastseq, false);
			}
		}
			break;
		default:
			break;
		}
		setFinishFlag(true);
		return 0;
	}
}
