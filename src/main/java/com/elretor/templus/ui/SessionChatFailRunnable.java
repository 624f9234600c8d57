/*
 * Ends a failed attempt to open a session chat. It hides the loading indicator first, then shows
 * the task_create_sessionchat_fail toast in the activity's context.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class SessionChatFailRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    SessionChatFailRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
        ToastUtil.showCustomToastDetailRes(activity.mContext, R.string.task_create_sessionchat_fail, 0, false);
    }
}
