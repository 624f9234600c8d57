/*
 * Opens the matching screen for a tapped member of the session member list. Ordinary users get a
 * contact detail page. A member whose uid equals the SESSION_UID constant gets a one-to-one chat
 * instead.
 */
package com.elretor.module.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserInfoDto;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

class SessionUserInfoItemClickListener implements AdapterView.OnItemClickListener {

	final SessionUserInfoListActivity activity;

    SessionUserInfoItemClickListener(SessionUserInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
		// getMember must return a member for every position the list can report, because getUid is
		// called on the result without a null check.
		UserInfoDto user = activity.userAdapter.getMember(position);
		AppLog.logDebug("", "当前点击的user-----" + user);
		if (user.getUid() != NetworkConstants.SESSION_UID) {
			// Contact details receive cid, uid, name and a search flag bundled together. This
			// activity is started from mContext, not from the activity itself.
			Intent intent = new Intent(activity.mContext, ContactDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cid", user.getCid());
			bundle.putInt("uid", user.getUid());
			bundle.putString("name", user.getName());
			bundle.putBoolean("search", true);
			intent.putExtras(bundle);
			activity.mContext.startActivity(intent);
		}else{
            // The chat branch sends the same ids as direct extras, with chatType 1, and starts
            // from the activity itself.
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("cid",user.getCid());
            intent.putExtra("uid",user.getUid());
            intent.putExtra("search",true);
            intent.putExtra("chatType", 1);
            activity.startActivity(intent);
		}
	}
}
