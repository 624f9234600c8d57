/*
 * Runs searches in SelectQGroupAtUserActivity. Non-empty text is looked up through
 * ChatDataManager, in the group member cache when enterFrom is "qgroup" and in the session member
 * cache otherwise. The hits are intersected by uid with the activity's members. The outcome shows
 * either the empty view when nothing matches, or the result list bound to searchAdapter, and hides
 * the member list in both cases.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

class SelectQGroupSearchTextListener implements SearchBarView.SearchListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupSearchTextListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSearch(View rlSearchParentView, String text) {
		List<GroupMemberInfo> serachResultList = new ArrayList<GroupMemberInfo>();

		List<UserBaseInfo> serachedList = new ArrayList<UserBaseInfo>();
		if (text != null && (text.length() > 0)) {
			// 先查询所有联系人
			serachedList =  ChatDataManager.getInstance().searchUsers(text, 50, activity.groupId,activity.enterFrom.equals("qgroup")?CacheTableType.QGROUP_MEMBER:CacheTableType.SESSION_MEMBER);
		} else {
			// Empty or null text only shows the pop view, and the result and empty views keep
			// their state.
			activity.popView.setVisibility(View.VISIBLE);
			return;
		}

		// 遍历已经加入的联系人列表，有交集的
		for (GroupMemberInfo user : activity.members) {
			for (UserBaseInfo userBaseInfo : serachedList) {
				if (user.getUid() == userBaseInfo.getUid()) {
					serachResultList.add(user);
				}
			}
		}

		if (serachResultList == null || serachResultList.size() <= 0) {
			activity.searchAdapter.clearItems();
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.searchResultListView.setVisibility(View.GONE);
			activity.popView.setVisibility(View.GONE);
			activity.userListView.setVisibility(View.GONE);
			return;
		}
		activity.userListView.setVisibility(View.GONE);
		// replaceItems copies the matches into the adapter's own list before the adapter is bound
		// to the result view.
		activity.searchAdapter.replaceItems(serachResultList);
		activity.searchResultListView.setAdapter(activity.searchAdapter);
		activity.searchResultListView.setVisibility(View.VISIBLE);
		activity.popView.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.GONE);
	}

}
