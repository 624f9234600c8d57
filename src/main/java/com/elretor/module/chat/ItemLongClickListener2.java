/*
 * Long-press handler that passes its bound message to the adapter's onItemLongPress and returns
 * true, so the long press is consumed.
 */
package com.elretor.module.chat;

import android.view.View;

class ItemLongClickListener2 implements View.OnLongClickListener {
  final ChatMessage message;
  final MsgListAdapter owner;

  ItemLongClickListener2(MsgListAdapter owner, ChatMessage message) {
      this.owner = owner;
      this.message = message;
  }

  public boolean onLongClick(View view) {
      this.owner.onItemLongPress(this.message);
      return true;
  }
}
