/*
 * Starts ChatActivity for a user node when its chat icon is clicked. The node's bundle and a
 * chatType of 1 are passed as extras, then an event is reported through IMOApp. The adapter is
 * kept only for its context, which must still be set, so release must not have run.
 */
package com.elretor.module.organize.view;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.orgtree.UserNode;

class ChatClickListener implements View.OnClickListener {

	final TreeAdapter adapter;
	final UserNode node;

	ChatClickListener(TreeAdapter adp, UserNode node) {
		this.adapter = adp;
		this.node = node;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtras(node.toBundle());
		intent.setClass(adapter.context, ChatActivity.class);
		intent.putExtra("chatType", 1);
		adapter.context.startActivity(intent);

		IMOApp.getInstance().reportEvent("client_event",
				adapter.context.getString(R.string.open_singlechat_from_corptree));
	}
}
