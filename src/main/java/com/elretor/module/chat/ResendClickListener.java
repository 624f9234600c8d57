package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class ResendClickListener implements View.OnClickListener {
  final ChatAdapter.MsgViewHolder item;
final ChatMessage message;
  final ChatAdapter owner;

  ResendClickListener(ChatAdapter owner, ChatAdapter.MsgViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          ChatAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
            ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
      } else {
          // The row switches to loading and status 1 before the finishing check. A finishing
          // Activity therefore gets the new status but no packet.
          this.item.progressView.setVisibility(View.VISIBLE);
          this.message.setStatus(1);
          this.item.imageView.setImageResource(R.drawable.loading_default);
          ChatAdapter.showLoading(this.owner, this.item.imageView);
          // The context must be an Activity for this cast.
          if(!((Activity)this.owner.context).isFinishing()) {
              BaseChatSender sender = this.owner.host.getController();
              sender.sendPacket(sender.toSendRequest(this.message), true);
          }
      }

  }
}
