/*
 * Long-press handler for a message's content view. It passes the bound message to the adapter's
 * onItemLongPress and returns true, so the press is consumed.
 */
package com.elretor.module.chat;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener {
  final ChatMessage message;
  final MsgListAdapter owner;

  ContentLongClickListener(MsgListAdapter owner, ChatMessage message) {
      this.owner = owner;
      this.message = message;
  }

  public boolean onLongClick(View view) {
      this.owner.onItemLongPress(this.message);
      return true;
  }
}
