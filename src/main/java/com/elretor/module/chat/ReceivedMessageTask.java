/*
 * Runnable that converts a stored database chat message into the list's ChatMessage through the
 * presenter and appends it. It does nothing once the activity is finishing or the list fragment is
 * absent or being removed.
 */
package com.elretor.module.chat;

import org.json.JSONException;

import com.elretor.module.chat.message.ChatMessageLoader;

/**
 * 显示到来消息
 *
 */
class ReceivedMessageTask implements Runnable {
  final ChatActivity activity;
  final com.elretor.database.model.ChatMessage message;

  ReceivedMessageTask(ChatActivity activity, com.elretor.database.model.ChatMessage message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run() {
    if (activity.isFinishing() || null == activity.msgListFragment || activity.msgListFragment.isRemoving()) {
      return;
    }

    // Requires the presenter to be a ChatMessageLoader. A JSON failure below is printed and drops
    // only this one message.
    ChatMessageLoader composer = (ChatMessageLoader) activity.chatPresenter;
    ChatMessage msgItem;
    try {
      msgItem = composer.toChatMessage(message);
      activity.msgListFragment.addItem(msgItem);
      activity.msgListFragment.notifyListChanged();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
