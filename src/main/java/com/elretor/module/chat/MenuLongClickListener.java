/*
 * Long-press handler on an audio row that opens the adapter's menu for this message and holder
 * through MsgListAdapter.showMenu. It returns true, so the long press is consumed.
 */
package com.elretor.module.chat;

import android.view.View;

class MenuLongClickListener implements View.OnLongClickListener {
  final MsgListAdapter.AudioViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  MenuLongClickListener(MsgListAdapter owner, ChatMessage message, MsgListAdapter.AudioViewHolder item) {
      this.owner = owner;
      this.message = message;
      this.item = item;
  }

  public boolean onLongClick(View view) {
      MsgListAdapter.showMenu(this.owner, this.message, this.item);
      return true;
  }
}
