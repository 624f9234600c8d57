/*
 * Searches group members for the picker. It queries up to 50 matching cached group-member records
 * and keeps the activity's loaded members whose uid appears among them. It then shows those
 * members in the result list, or the empty view if none match.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

class SelectSessionAtUserSearchListener implements SearchBarView.SearchListener {
    final SelectSessionAtUserActivity activity;
    
    SelectSessionAtUserSearchListener(SelectSessionAtUserActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onSearch(View v, String searchKey) {

        if (searchKey != null && searchKey.length() > 0) {
        	
    		// The key is passed untrimmed, with the picker's group id and the GROUP_MEMBER table
    		// type.
    		List<UserBaseInfo> caches = ChatDataManager.getInstance().searchUsers(searchKey,50,activity.groupId, CacheTableType.GROUP_MEMBER);
    		
    		List<UserInfoDto> searchUserLists = new ArrayList<>();
    		// Results follow the order of activity.members, not the query's order. A member is
    		// added once per cache record with its uid, so two records with uid 7 add that member
    		// twice. Records with no loaded member are dropped.
    		for(UserInfoDto user : activity.members)
        	{
        		for(UserBaseInfo userCache : caches)
        		{
        			if(user.getUid() == userCache.getUid())
        			{
        				searchUserLists.add(user);
        			}
        		}
        	}
    		if(searchUserLists != null && searchUserLists.size()>0 ){
    			activity.userListView.setVisibility(View.GONE);
    			
    			// The adapter gets the new list and is set on the result list each search, before
    			// that list is made visible.
    			activity.searchAdapter.replaceItems(searchUserLists);
        		activity.searchResultListView.setAdapter(activity.searchAdapter);
        		
        		activity.searchResultListView.setVisibility(View.VISIBLE);
        		activity.popView.setVisibility(View.GONE);
        		activity.emptyView.setVisibility(View.GONE);
    		}else {
				// With no match the adapter is emptied, so old results cannot reappear when the
				// list is shown later.
				activity.searchAdapter.clearItems();
				activity.emptyView.setVisibility(View.VISIBLE);
    			activity.searchResultListView.setVisibility(View.GONE);
    			activity.popView.setVisibility(View.GONE);
    			activity.userListView.setVisibility(View.GONE);
    		}
        	
        }else {
			// A null or empty key only shows the overlay. The result list, empty view and member
			// list keep their visibility.
			activity.popView.setVisibility(View.VISIBLE);
		}
    }

}
