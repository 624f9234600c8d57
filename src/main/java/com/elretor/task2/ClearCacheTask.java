/*
 * Clears one application cache (the org tree, group or session data) chosen by ClearType in a
 * single DoWork run, then marks itself finished and yields; eClearNothing clears nothing.
 */
package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;

public class ClearCacheTask extends BaseTask {
	private volatile TaskState state = TaskState.eInit;
	// 需要清除的内容
	public static enum ClearType {
		eClearNothing, eClearOrg, eClearGroup, eClearDisGroup
	}

	/**
	 * Set once by the constructor.
	 */
	ClearType clearType = ClearType.eClearNothing;

	enum TaskState {
		eInit, eWaiting, eSuccess, eFail
	}

	public ClearCacheTask(ClearType type) {
		clearType = type;
	}

	@Override
	public int DoWork() {
		switch (state) {
		case eInit:
			if (ClearType.eClearOrg == clearType) {
				IMOApp.getInstance().getCorpTreeManager()
						.clearAll();
			} else if (ClearType.eClearGroup == clearType) {
				IMOApp.getInstance().getQGroupManager()
						.clearAll();
			} else if (ClearType.eClearDisGroup == clearType) {
				IMOApp.getInstance().getSessionManager()
						.clearAll();
			}
			setFinishFlag(true);
			Yield();
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void onTaskCanceled() {
		super.onTaskCanceled();
	}

	@Override
	public void onTaskTimeout() {
		super.onTaskTimeout();
	}

}
