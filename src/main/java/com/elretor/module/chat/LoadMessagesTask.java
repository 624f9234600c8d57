/*
 * Loads a chat's first messages in the task's background step, then marks the session read, clears
 * its unread count and recounts the Messages tab badge. The loaded list passes through the results
 * field to postResult, which hands it to the activity and the list fragment. An empty result
 * clears the list. A filled one may redraw it, restore the scroll position, dismiss the stranger
 * popup, and run the alert and onPartDataLoaded.
 */
package com.elretor.module.chat;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;

import java.util.List;

/**
 * Background task that loads messages.
 */
class LoadMessagesTask extends TaskManager.Task {
    final ChatActivity activity;
    /**
     * Written in loadMessages and read in postResult; it stays null on the first run if loading
     * throws.
     */
    List results = null;

    LoadMessagesTask(ChatActivity activity, TaskManager taskManager) {
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadMessages((Void[]) params);
    }

    @Override
    protected void onResult(Object result) {
        postResult((Void) result);
    }

    @Override
    protected void onComplete() { }

    protected Void loadMessages(Void... params) {
        AppLog.logError("ChatActivity", "onDoInBackground begin : " + System.currentTimeMillis());
        IMOApp.getInstance().getUserManager().isFriend(activity.getTargetUid());
        try {
            results = activity.loadInitMsgs();
            if (results != null && results.size() > 0) {
                // For example, three messages with server ids 10, 11 and 12 in that list order set
                // lastSrvMsgId to 12. Null or empty results leave it as it was.
                ChatMessage msg = (ChatMessage) results.get(results.size() - 1);
                activity.lastSrvMsgId = msg.getSrvMsgId();
            }
        } catch (Exception e) {
            // A failed load is only printed, so the read-marking below still runs.
            e.printStackTrace();
        }
        IMOApp.getInstance().getRecentManager().markRecentRead(
                activity.getSessionId());
        ChatDataManager.getInstance().clearUnread(activity.getSessionId());
        // The chat was read: the unread badge of the Messages tab is counted again.
        IMOApp.getInstance().getBottomBarManager().refreshUnreadCount();
        AppLog.logError("ChatActivity", "onDoInBackground end : " + System.currentTimeMillis());
        return null;
    }

    protected void postResult(Void result) {
        AppLog.logError("ChatActivity", "onPostResult begin : "
                + System.currentTimeMillis());
        // Assigned before the finishing check, so the activity's messages match the load even when
        // the screen is not updated.
        activity.messages = results;
        if (activity.isFinishing() || activity.msgListFragment == null
                || activity.msgListFragment.isRemoving()) {
            return;
        }
        if (activity.messages == null || activity.messages.size() <= 0) {
            activity.msgListFragment.clearMessages();
            activity.msgListFragment.notifyDataChanged();
        } else {
            activity.msgListFragment.setMessages(activity.messages, false);
            // Only a negative client message id triggers a redraw here; a zero or positive id
            // skips this notify.
            if (activity.getClientMsgId() < 0) {
                AppLog.logError("ChatActivity", "getSearchClientMsgId() >= 0");
                activity.msgListFragment.notifyDataChanged();
            }
            if (activity.initialScrollPending) {
                activity.restoreScrollPosition();
                // Cleared after the restore, so a later load does not restore the position again.
                activity.initialScrollPending = false;
            }
            if (activity.msgListFragment.getCount() > 0) {
                activity.scheduleDismissStrangerPop();
            }
            if (activity.msgListFragment.isVisible()) {
                activity.showAtAlert2();
                activity.onPartDataLoaded();
            }
            AppLog.logError("ChatActivity", "onPostResult end : "
                    + System.currentTimeMillis());
        }
    }
}
