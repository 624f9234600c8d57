/*
 * Runs member searches for QGroupUserInfoListActivity. Non-empty text is looked up through
 * ChatDataManager in the group member cache for the activity's groupId. The hits are matched by
 * uid against the activity's loaded userList. The result decides which views are shown: the pop
 * view and info list for empty text, the empty layout when nothing matches, or the search result
 * list bound to searchAdapter.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

/**
 *搜索
 */
class QGroupUserSearchListener implements SearchBarView.SearchListener{
	
	final QGroupUserInfoListActivity activity;
	
	QGroupUserSearchListener(QGroupUserInfoListActivity activity){
		this.activity =activity;
	}

	@Override
	public void onSearch(View rlSearchParentView, String text) {
		List<GroupMemberInfo> searchResultList = new ArrayList<GroupMemberInfo>();
		List<UserBaseInfo> searchedList;
		if (text != null && (text.length() > 0)) {
			searchedList =  ChatDataManager.getInstance().searchUsers(text, 50, activity.groupId,
					CacheTableType.QGROUP_MEMBER);
		} else {
			activity.popView.setVisibility(View.VISIBLE);
			activity.searchResultList.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.GONE);
			activity.infoListLayout.setVisibility(View.VISIBLE);
			return;
		}

		// With no loaded members the search stops here and leaves all views as they were.
		if(activity.userList==null||activity.userList.size()==0){
			return;
		}
		// Matches keep the order of userList, and a member is added once for each search hit that
		// carries its uid.
		for (GroupMemberInfo user : activity.userList) {
			for (UserBaseInfo userBaseInfo : searchedList) {
				if (user.getUid() == userBaseInfo.getUid()) {
					searchResultList.add(user);
				}
			}
		}

		if (searchResultList == null || searchResultList.size() <= 0) {
			activity.searchAdapter.clear();
			activity.searchResultList.setVisibility(View.GONE);
			activity.popView.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.infoListLayout.setVisibility(View.GONE);
			return;
		}
		activity.searchAdapter.setMembers(searchResultList);
		activity.searchResultList.setAdapter(activity.searchAdapter);
		activity.searchResultList.setVisibility(View.VISIBLE);
		activity.popView.setVisibility(View.GONE);
		activity.emptyLayout.setVisibility(View.GONE);
		activity.infoListLayout.setVisibility(View.GONE);
	}
	
}
