/*
 * Runnable that turns a ConversationInfo into a ChatMessage through the presenter and appends it
 * to the list. It skips the message if the activity is finishing or the list fragment is absent or
 * being removed.
 */
package com.elretor.module.chat;

import org.json.JSONException;

import com.elretor.message.model.ConversationInfo;
import com.elretor.module.chat.message.MessageComposer;

/**
 * 显示新消息
 *
 */
class NewMessageTask implements Runnable {
  final ChatActivity activity;
  final ConversationInfo message;
  NewMessageTask(ChatActivity activity, ConversationInfo message) {
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void run() {
    if (activity.isFinishing() || null == activity.msgListFragment || activity.msgListFragment.isRemoving()) {
      return;
    }

    // The presenter must implement MessageComposer, or this cast throws ClassCastException.
    MessageComposer composer = (MessageComposer) activity.chatPresenter;
    ChatMessage msgItem;
    try {
      msgItem = composer.fromMessageRecord(message);
      activity.msgListFragment.addItem(msgItem);
      activity.msgListFragment.notifyListChanged();
    } catch (JSONException e2) {
      e2.printStackTrace();
    }
  }
}
