/*
 * Posted by ChatGroupRequest after a send timeout. On the UI thread it hides the waiting dialog
 * and shows a network error toast, unless the activity is already gone.
 */
package com.elretor.module.selectperson.actions;

import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

class NetworkErrorTask implements Runnable {

	final ChatGroupRequest owner;

	NetworkErrorTask(ChatGroupRequest owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CommonSelectActivity activity = (CommonSelectActivity)owner.activityRef.get();
		if (activity == null) {
			return;
		}
		activity.HideWaitingDialog();
		ToastUtil.showCustomToastView(activity, "出错了", "当前网络不佳", 0, false);
	}
}
