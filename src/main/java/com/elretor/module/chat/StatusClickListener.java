/*
 * Click handler on an audio row's status icon. After the selection, network and storage checks,
 * status 6 goes to MsgListAdapter.retryMessage. Status 2 switches the icon to loading, sets status
 * 1 and resends the packet. Any other status does nothing.
 */
package com.elretor.module.chat;

import android.os.Environment;
import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class StatusClickListener implements View.OnClickListener {
  final MsgListAdapter.AudioViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  StatusClickListener(MsgListAdapter owner, MsgListAdapter.AudioViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
            ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
      } else if(!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtil.showLongToastRes(owner.context, R.string.sd_card_removed);
      } else {
          if(this.message.getStatus() == 6) {
              MsgListAdapter.retryMessage(this.owner, this.item, this.message);
          } else if(this.message.getStatus() == 2) {
              this.item.statusView.setImageResource(R.drawable.loading_default);
              this.message.setStatus(1);
              BaseChatSender sender = this.owner.host.getController();
              // Unlike the other resend handlers here, this path shows no progress bar and makes
              // no isFinishing check.
              sender.sendPacket(sender.toSendRequest(this.message), true);
          }

      }
  }
}
