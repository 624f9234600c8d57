package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
  final ChatAdapter.TextHolder item;
final ChatMessage message;
  final ChatAdapter owner;

  ListItemClickListener(ChatAdapter owner, ChatAdapter.TextHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  /**
   * Tapping the row always toggles its selection, whether or not selection mode is on.
   */
  public void onClick(View view) {
      ChatAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
  }
}
