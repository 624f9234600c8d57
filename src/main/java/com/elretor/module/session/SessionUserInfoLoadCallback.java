/*
 * Listener for task loads. On success with a non-null task, it hands the task to the member
 * adapter and redraws the list. A failed load leaves the list unchanged.
 */
package com.elretor.module.session;

import com.elretor.templus.base.TaskLoader;
import com.elretor.templus.task.Task;

class SessionUserInfoLoadCallback implements TaskLoader.TaskLoaderListener {
	
	final SessionUserInfoListActivity activity;
	
	SessionUserInfoLoadCallback(SessionUserInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Task task) {
		if (task != null) {
			activity.userAdapter.setExecutorList(task);
			activity.userAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFail(String message) {
		
	}

}
