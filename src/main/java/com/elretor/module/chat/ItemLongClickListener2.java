package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.view.View;

class ItemLongClickListener2 implements View.OnLongClickListener {
  final ChatMessage message;
  final ChatAdapter owner;

  ItemLongClickListener2(ChatAdapter owner, ChatMessage message) {
      this.owner = owner;
      this.message = message;
  }

  /**
   * Hands the message to the adapter and consumes the long press.
   */
  public boolean onLongClick(View view) {
      this.owner.onItemLongPress(this.message);
      return true;
  }
}
