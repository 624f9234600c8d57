/*
 * Click handler with two modes, chosen by which constructor built it. A non-null activity means
 * the settings launch. Otherwise the adapter mode toggles selection while selecting, or passes the
 * message to onItemClick.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.global.LocalCache;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.util.PrefsUtil;

/**
 * Made with a row of the message list, a tap on the row; made with the chat screen, it opens the
 * session settings screen for the current chat.
 */
class ItemClickListener implements View.OnClickListener {
  final MsgListAdapter.FileViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;
    final ChatActivity activity;

  ItemClickListener(MsgListAdapter owner, MsgListAdapter.FileViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
      this.activity = null;
  }

    ItemClickListener(ChatActivity activity) {
        this.activity = activity;
        this.owner = null;
        this.item = null;
        this.message = null;
    }

  public void onClick(View view) {
      // The activity check comes first because the activity constructor leaves owner null, and the
      // adapter branches would dereference it.
      if (this.activity != null) {
          openSessionSettings();
      } else if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else {
          this.owner.onItemClick(this.message);
      }
  }

    private void openSessionSettings() {
        // Every tap records the guide flag in the cache prefs and hides the title bar's guide
        // before the intent is built.
        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuideAtChatActivity", Integer.valueOf(1)});
        this.activity.mTitleBar.hideGuide();
        Intent intent = new Intent();
        intent.setClass(this.activity.mContext, SessionSettingActivitiy.class);
        Bundle extras = new Bundle();
        extras.putInt("chatType", this.activity.chatType);
        // The group id goes in under "which" for every chat type, next to "chatType".
        extras.putInt("which", this.activity.groupId);
        intent.putExtras(extras);
        this.activity.startActivity(intent);
    }
}
