/*
 * Loads a group chat's header and draft off the UI thread. It prepares the group's message
 * manager, fetches group info from the group manager and falls back to the chat database, then
 * posts a TitleBarRefreshTask to the UI thread. It then restores a saved draft into the input box.
 * The task removes its own id from the activity's runningTasks when done.
 */
package com.elretor.module.chat;

import android.content.Intent;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;

class GroupInfoLoadTask extends CancelableTask {
    final ChatActivity activity;
    final Intent intent;
    private Intent savedIntent;

    GroupInfoLoadTask(ChatActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
        this.savedIntent = this.intent;
    }

    @Override
    public void doWork() {
        IMOApp.getInstance().getQGroupMsgManager().prepare(this.activity.groupId);
        QGroupInfoDto groupInfo = IMOApp.getInstance().getQGroupManager().getGroup(this.activity.groupId);
        IMOApp.getInstance().getQGroupManager().refreshGroup(this.activity.groupId);
        if (activity.fromWorkRing) {
            this.activity.bottomFragment.setMentionPending(true);
        } else {
            this.activity.bottomFragment.setMentionPending(true);
        }
        // A null from the group manager falls back to the database. If that read throws, groupInfo
        // stays null and the title bar shows its loading state.
        if (groupInfo == null) {
            try {
                groupInfo = ChatDataManager.getInstance().getQGroupInfo(this.activity.groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.activity.titleText = this.savedIntent.getStringExtra("group_name");
        IMOApp.getDelayedTaskQueue().removeTask(this.activity.chatKey);
        // While the activity is finishing, no title refresh is posted to the UI thread.
        if (this.activity.isFinishing()) {
            this.activity.runningTasks.remove(Integer.valueOf(getId()));
        } else {
            this.activity.runOnUiThread(new TitleBarRefreshTask(this, groupInfo));
        }
        RecentMessageItem recentItem = ChatDataManager.getInstance().getRecentItem(this.activity.groupId);
        // A draft is restored only when the recent item exists, has non-empty content and has
        // state 1. Mention pending is cleared before the text is set.
        if ((recentItem != null) && (recentItem.getContent() != null) && (recentItem.getContent().length() > 0) && (recentItem.getState() == 1)) {
            this.activity.bottomFragment.setMentionPending(false);
            this.activity.bottomFragment.setInputText(recentItem.getContent());
        }
        this.activity.runningTasks.remove(Integer.valueOf(getId()));
    }
}
