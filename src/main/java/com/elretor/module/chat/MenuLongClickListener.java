package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.view.View;

class MenuLongClickListener implements View.OnLongClickListener {
  final ChatAdapter.AudioHolder item;
final ChatMessage message;
  final ChatAdapter owner;

  MenuLongClickListener(ChatAdapter owner, ChatMessage message, ChatAdapter.AudioHolder item) {
      this.owner = owner;
      this.message = message;
      this.item = item;
  }

  /**
   * Shows the audio row's menu and consumes the long press, so no click follows.
   */
  public boolean onLongClick(View view) {
      ChatAdapter.showMenu(this.owner, this.message, this.item);
      return true;
  }
}
