/*
 * Click handler that always toggles the row's selection for its message. It never checks whether
 * selection mode is on, unlike the other row click handlers here.
 */
package com.elretor.module.chat;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
  final MsgListAdapter.TextViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  ListItemClickListener(MsgListAdapter owner, MsgListAdapter.TextViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
  }
}
