/*
 * Click handler that resends a message. Selection mode toggles selection and a missing network
 * shows a toast. Otherwise the row shows progress and loading, the status becomes 1, and the
 * packet is sent if the activity is not finishing.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class ResendClickListener implements View.OnClickListener {
  final MsgListAdapter.MsgViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  ResendClickListener(MsgListAdapter owner, MsgListAdapter.MsgViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  /**
   * Unlike ProgressRetryClickListener, this handler checks neither the current status nor external
   * storage first.
   */
  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
            ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
      } else {
          this.item.progressBar.setVisibility(View.VISIBLE);
          this.message.setStatus(1);
          this.item.statusView.setImageResource(R.drawable.loading_default);
          MsgListAdapter.showLoading(this.owner, this.item.statusView);
          if(!((Activity)this.owner.context).isFinishing()) {
              BaseChatSender sender = this.owner.host.getController();
              sender.sendPacket(sender.toSendRequest(this.message), true);
          }
      }

  }
}
