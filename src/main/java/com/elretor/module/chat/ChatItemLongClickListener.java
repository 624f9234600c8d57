/*
 * Long-press handler for a message row. It fetches the sender's user info by the message's cid and
 * uid. When that sender is not the system user and has a non-empty name, it hands the uid and name
 * to onLongPressShowAt.
 */
package com.elretor.module.chat;

import android.text.TextUtils;
import android.view.View;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.widget.ChatLongClickListener;
import com.elretor.network.conn.NetworkConstants;

/**
 * 长按消息事件
 *
 */
class ChatItemLongClickListener implements ChatLongClickListener {
  final ChatActivity activity;

  ChatItemLongClickListener(ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLongClick(View view, int position) {
    ChatMessage msg = activity.msgListFragment.getMsgItem(position);
    int itemUid = msg.getUid();
    UserBaseInfo mUserBaseInfo = null;

    // Uids of 0 or below skip the lookup, so the info stays null and the press does nothing.
    if (itemUid > 0) {
      mUserBaseInfo =
          IMOApp.getInstance()
              .getUserManager()
              .getUserInfo(
                  msg.getCid(),
                  itemUid);
    }

    if (mUserBaseInfo != null) {
      String name = mUserBaseInfo.getName();
      if (mUserBaseInfo.getUid() != NetworkConstants.SYSTEM_UID && !TextUtils.isEmpty(name)) {
        activity.onLongPressShowAt(itemUid, name);
      }
    }
  }
}
