/*
 * Handles taps on the member search results of QGroupUserInfoListActivity. The tapped member is
 * read from the search adapter and a ChatActivity is opened for it. When no member exists at that
 * position, a long toast says the user has left the group.
 */
package com.elretor.module.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class QGroupUserItemClickListener implements AdapterView.OnItemClickListener{

	final QGroupUserInfoListActivity activity;
	
	QGroupUserItemClickListener(QGroupUserInfoListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMemberInfo user = activity.searchAdapter.getMember(position);
		AppLog.logDebug("", "搜索列表点击了－－－－－"+user);
		if(user!=null){
			// Both branches start ChatActivity with the same cid, uid, search and chatType extras.
			// The only difference is the Context given to the Intent: the activity itself, or its
			// mContext.
			if(user.getUid()!=NetworkConstants.SELF_UID){
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("cid", user.getCid());
				intent.putExtra("uid", user.getUid());
				intent.putExtra("search", true);
				intent.putExtra("chatType", 1);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity.mContext, ChatActivity.class);
				intent.putExtra("cid", user.getCid());
				intent.putExtra("uid", user.getUid());
				intent.putExtra("search", true);
				intent.putExtra("chatType", 1);
				activity.startActivity(intent);
			}
		}else{
			ToastUtil.showLongToast(activity.mContext, "该用户已经退出群");
		}
	}

}
