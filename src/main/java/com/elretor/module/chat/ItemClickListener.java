package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final ChatAdapter.FileHolder item;
final ChatMessage message;
  final ChatAdapter owner;

  ItemClickListener(ChatAdapter owner, ChatAdapter.FileHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  /**
   * In selection mode the tap only toggles the row; otherwise the adapter handles the click.
   */
  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          ChatAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else {
          this.owner.onItemClick(this.message);
      }
  }
}
