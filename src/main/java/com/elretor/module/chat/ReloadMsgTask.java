/*
 * Pauses the presenter and refreshes its messages in doInBackground, in that order, then calls the
 * activity's onPartDataLoaded from onResult.
 */
package com.elretor.module.chat;

import com.elretor.util.TaskManager;

/**
 * Background task that reloads messages.
 */
class ReloadMsgTask extends TaskManager.Task {
    final ChatActivity activity;

    ReloadMsgTask(ChatActivity activity, TaskManager taskManager) {
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return reloadInBackground((Void[]) params);
    }

    @Override
    protected void onResult(Object result) {
        refreshUi((Void) result);
    }

    @Override
    protected void onComplete() { }

    protected Void reloadInBackground(Void... params) {
        // Both presenter calls run in the task's doInBackground, not in the activity's own
        // lifecycle methods.
        activity.chatPresenter.onPause();
        activity.chatPresenter.refreshMessages();
        return null;
    }

    protected void refreshUi(Void result) {
        activity.onPartDataLoaded();
    }
}
