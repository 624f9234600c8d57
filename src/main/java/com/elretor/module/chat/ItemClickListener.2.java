package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.global.LocalCache;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.util.PrefsUtil;

/**
 * Opens the session settings screen for the current chat.
 */
class ItemClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ItemClickListener(ChatActivity paramChatActivity) {
        this.activity = paramChatActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Marks the chat-file guide as shown so it is not offered again, then hides it from the
        // title bar.
        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuideAtChatActivity", Integer.valueOf(1)});
        this.activity.mTitleBar.hideGuide();
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity.mContext, SessionSettingActivitiy.class);
        Bundle localBundle = new Bundle();
        // The settings screen gets the chat type, and the group id under the key "which".
        localBundle.putInt("chatType", this.activity.chatType);
        localBundle.putInt("which", this.activity.groupId);
        localIntent.putExtras(localBundle);
        this.activity.startActivity(localIntent);
    }
}
