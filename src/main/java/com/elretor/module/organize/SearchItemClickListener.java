/*
 * Opens a chat with the user in the clicked row of the search results, passing that user's cid and
 * uid plus chatType 1 to ChatActivity.
 */
package com.elretor.module.organize;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.module.chat.ChatActivity;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchOrganizeActivity activity;

    SearchItemClickListener(SearchOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight to the adapter's user list, which SearchTextListener
        // fills.
        UserBaseInfo user = activity.resultAdapter.getUser(position);
        Intent chatintent = new Intent(activity.mContext,ChatActivity.class);
        chatintent.putExtra("cid",user.getCid());
        chatintent.putExtra("uid",user.getUid());
        chatintent.putExtra("chatType",1);
        activity.startActivity(chatintent);
    }
}
