/*
 * Calls the group controller's loadFirstUnread from the task's doInBackground through TaskManager.
 * The result is always null, and onResult, postResult and onComplete do nothing with it.
 */
package com.elretor.module.chat;

import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.util.TaskManager;

/**
 * Background task that triggers adapter refresh for group chat.
 */
class AdapterRefreshTask extends TaskManager.Task {
    final ChatActivity activity;

    AdapterRefreshTask(ChatActivity activity, TaskManager taskManager) {
        // Task is an inner class of TaskManager, so the owning manager must be named as the outer
        // instance here.
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return refreshAdapter((Void[]) params);
    }

    @Override
    protected void onResult(Object result) {
        postResult((Void) result);
    }

    @Override
    protected void onComplete() { }

    protected Void refreshAdapter(Void... params) {
        // This is skipped once the activity is finishing. Otherwise the presenter must be a
        // GroupDialogueController, or the cast throws ClassCastException.
        if (!activity.isFinishing()) {
            ((GroupDialogueController) activity.chatPresenter).loadFirstUnread();
        }
        return null;
    }

    protected void postResult(Void result) { }
}
