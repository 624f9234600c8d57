/*
 * Opens a one-to-one chat for a tapped search result: the row position picks a user from the
 * search adapter, and that user's cid and uid go into a ChatActivity intent.
 */
package com.elretor.module.organize;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.module.chat.ChatActivity;

/**
 * Search result item click listener
 * 
 */
class OrganizeMemberItemClickListener implements AdapterView.OnItemClickListener {
    final OrganizeActivity activity;

    OrganizeMemberItemClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long poi) {
        UserBaseInfo user = activity.searchAdapter.getUser(position);
        Intent chat = new Intent(activity.mContext, ChatActivity.class);
        chat.putExtra("cid", user.getCid());
        chat.putExtra("uid", user.getUid());
        // chatType 1 is the same value the tree item listener passes when it opens a chat.
        chat.putExtra("chatType", 1);
        activity.startActivity(chat);
    }
}
