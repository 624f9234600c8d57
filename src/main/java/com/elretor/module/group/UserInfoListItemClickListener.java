/*
 * Opens a page for the member tapped in QGroupUserInfoListActivity's list, fetching that member
 * from the activity's memberAdapter by the tapped position.
 */
package com.elretor.module.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

/**
 * QGroupUserInfoListActivity 成员列表项点击监听类
 */
class UserInfoListItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 所属的成员列表活动
	 */
	final QGroupUserInfoListActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param qGroupUserInfoListActivity
	 *            所属的成员列表活动
	 */
	UserInfoListItemClickListener(QGroupUserInfoListActivity qGroupUserInfoListActivity) {
		this.activity = qGroupUserInfoListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMemberInfo user = activity.memberAdapter.getMember(position);
		AppLog.logDebug("", "当前点击的user-----" + user);
		// A member whose uid differs from NetworkConstants.currentUid opens ContactDetailActivity
		// with cid, uid and name in a Bundle; otherwise ChatActivity opens with cid, uid, search
		// set to true and chatType 1.
		if (user.getUid() != NetworkConstants.currentUid) {
			Intent contactDetail = new Intent(activity.mContext, ContactDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cid", user.getCid());
			bundle.putInt("uid", user.getUid());
			bundle.putString("name", user.getName());
			contactDetail.putExtras(bundle);
			activity.mContext.startActivity(contactDetail);
		} else {
			Intent i = new Intent(activity.mContext, ChatActivity.class);
			i.putExtra("cid", user.getCid());
			i.putExtra("uid", user.getUid());
			i.putExtra("search", true);
			i.putExtra("chatType", 1);
			activity.startActivity(i);
		}
	}
}
