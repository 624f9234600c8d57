/*
 * Click handler that resends a message packet from a row with a progress bar. Status 1 ends it at
 * once, before the network and storage checks, and each of those checks shows a toast when it
 * fails. Otherwise the row switches to loading with status 1, and the packet is sent unless the
 * activity is finishing.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class ProgressRetryClickListener implements View.OnClickListener {
    final ChatMessage message;
    final MsgListAdapter owner;
    final MsgListAdapter.MsgViewHolder item;

    ProgressRetryClickListener(MsgListAdapter owner, ChatMessage message, MsgListAdapter.MsgViewHolder item) {
        this.owner = owner;
        this.message = message;
        this.item = item;

    }

    public void onClick(View view) {
        if(1 == this.message.getStatus()) {
            return;
        }

        if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
            ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
        } else if(!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtil.showLongToastRes(owner.context, R.string.sd_card_removed);

        } else {
            this.item.progressBar.setVisibility(View.VISIBLE);
            // Setting status 1 before sending makes a second tap return at the first check.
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
