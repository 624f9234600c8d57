/*
 * Handles taps on the resend control of a URL card row. In selection mode the tap only toggles the
 * row's check box. Otherwise the adapter resends the message's image if any network is connected,
 * and the networkinvalid toast appears if none is.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.R;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class ResendClickListener2 implements android.view.View.OnClickListener
{
    final MsgListAdapter         adapter;
    final MsgListAdapter.UrlCardViewHolder holder;
    final ChatMessage      message;

    ResendClickListener2(MsgListAdapter adapter, MsgListAdapter.UrlCardViewHolder holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(holder.checkBox, message);
            return;
        } else {
            // The tapped view is made unclickable before the network check, so it stays disabled
            // even when only the toast is shown; nothing in this listener enables it again.
            v.setClickable(false);
            if (!NetworkUtils.isAnyNetworkConnected(adapter.context)) {
                ToastUtil.showLongToastRes(adapter.context, R.string.networkinvalid);
            } else {
                adapter.resendImage(holder.statusView, message);
            }
        }
    }
}
