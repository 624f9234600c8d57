package com.elretor.module.chat;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
  final ChatMessage message;
  final MsgListAdapter owner;

  MessageLongClickListener(MsgListAdapter owner, ChatMessage message) {
      this.owner = owner;
      this.message = message;
  }

  /**
   * Returns true so the long press is consumed and no click follows.
   */
  public boolean onLongClick(View view) {
      this.owner.onItemLongPress(this.message);
      return true;
  }
}
