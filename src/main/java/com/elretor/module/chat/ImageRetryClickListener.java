/*
 * Click handler on a text row's status icon. In selection mode it toggles the row's selection.
 * Otherwise it resends the message, but only with a network, a status other than 1, and a
 * controller that reports the message sendable.
 */
package com.elretor.module.chat;

import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class ImageRetryClickListener implements View.OnClickListener {
  final MsgListAdapter.TextViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  ImageRetryClickListener(MsgListAdapter owner, MsgListAdapter.TextViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else {
          if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
                ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
              return;
          }

          if(1 == this.message.getStatus()) {
              return;
          }

          BaseChatSender sender = this.owner.host.getController();
          if(sender.isMessageSendable(this.message)) {
              // The request is built from the message before the status becomes 1. The clicked
              // view must be an ImageView for the loading image cast that follows.
              sender.sendPacket(sender.toSendRequest(this.message), true);
              this.message.setStatus(1);
              ((ImageView)view).setImageResource(R.drawable.loading_default);
              MsgListAdapter.showLoading(this.owner, this.item.statusView);
              return;
          }
      }

  }
}
