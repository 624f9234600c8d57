/*
 * Shows the session's task members right away from whatever loadTask returns. It then calls
 * fetchTaskAsync for the same task id, even when loadTask returned null.
 */
package com.elretor.module.session;

import com.elretor.templus.task.Task;

class SessionUserInfoLoadTask implements Runnable {
	
	final SessionUserInfoListActivity activity;
	
	SessionUserInfoLoadTask(SessionUserInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Task t = activity.asyncLoader.loadTask(activity.sessionInfo.getTaskId());
		if (t != null) {
			activity.userAdapter.setExecutorList(t);
			activity.userAdapter.notifyDataSetChanged();
		}
		activity.asyncLoader.fetchTaskAsync(activity.sessionInfo.getTaskId());
	}

}
