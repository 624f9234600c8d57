/*
 * Filters the session's members by a search query. Matches appear in the search result list, or an
 * empty layout appears when nothing matches. Candidates come from the chat data cache's USER_INFO
 * search, capped at 50 for this session. They are then intersected with the activity's member list
 * by uid, keeping the member list's order. An empty or null query restores the normal member list
 * and the overlay.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

class SessionUserInfoSearchListener implements SearchBarView.SearchListener {

    final SessionUserInfoListActivity activity;

    SessionUserInfoSearchListener(SessionUserInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(View v, String content) {
        if (content != null && content.length() > 0) {
            // The query is not trimmed here. It goes to the cache search exactly as typed,
            // together with the session id.
            List<UserBaseInfo> result = ChatDataManager.getInstance().searchUsers(content, 50, activity.sessionId, CacheTableType.USER_INFO);
            List<UserInfoDto> users = new ArrayList<UserInfoDto>();
            // The unchecked cast means every element of members must be a UserInfoDto. The inner
            // break adds each member at most once: members 7, 3, 9 against results 9, 7 give 7,
            // then 9.
            for (UserInfoDto user : (List<UserInfoDto>) activity.members) {
                for (UserBaseInfo info : result) {
                    if (user.getUid() == info.getUid()) {
                        users.add(user);
                        break;
                    }
                }
            }
            // users was assigned a new list above and is never null, so only its size decides the
            // branch.
            if (users != null && users.size() > 0) {
                activity.searchAdapter.setResults(users);
                activity.searchResultList.setAdapter(activity.searchAdapter);
                activity.searchResultList.setVisibility(View.VISIBLE);
                activity.popView.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.userInfoList.setVisibility(View.GONE);
            } else {
                // No matches: the adapter is cleared and redrawn so old rows cannot reappear, and
                // the empty layout replaces both lists.
                activity.searchAdapter.clearResults();
                activity.searchAdapter.notifyDataSetChanged();
                activity.searchResultList.setVisibility(View.GONE);
                activity.popView.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.userInfoList.setVisibility(View.GONE);
            }
        } else {
            // An empty query brings back the overlay and the member list and hides the results and
            // the empty layout, without touching the search adapter.
            activity.popView.setVisibility(View.VISIBLE);
            activity.searchResultList.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.userInfoList.setVisibility(View.VISIBLE);
        }
    }
}
