/*
 * Calls the session controller's loadOldestMsg from the task's doInBackground. The result is
 * always null, and onResult, postResult and onComplete do nothing with it.
 */
package com.elretor.module.chat;

import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.util.TaskManager;

/**
 * Background task that prepares messages for display by loading the oldest message.
 */
class PrepareMsgTask extends TaskManager.Task {
    final ChatActivity activity;

    PrepareMsgTask(ChatActivity activity, TaskManager taskManager) {
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return prepareInBackground((Void[]) params);
    }

    @Override
    protected void onResult(Object result) {
        postResult((Void) result);
    }

    @Override
    protected void onComplete() { }

    /**
     * Requires a SessionDialogueController presenter; any other type throws ClassCastException at
     * the cast.
     */
    protected Void prepareInBackground(Void... params) {
        ((SessionDialogueController) activity.chatPresenter).loadOldestMsg();
        return null;
    }

    protected void postResult(Void result) { }
}
