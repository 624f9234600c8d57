/*
 * Shows the outcome of a group search in GroupsActivity. The group list and pop view are hidden
 * first. A non-empty list is then loaded into the results list, while a null or empty list clears
 * the adapter and shows the no-result layout.
 */
package com.elretor.module.chat;

import android.view.View;

import java.util.ArrayList;

class UpdateGroupListRunnable implements Runnable {
    final GroupsActivity activity;
    /**
     * The raw list of search results, which may be null.
     */
    final ArrayList list;

    UpdateGroupListRunnable(GroupsActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        if (list != null && !list.isEmpty()) {
            activity.hideGroupList();
            activity.hidePopView();
            activity.searchResultAdapter.setData(list);
            // The adapter is attached to the results list again on every update.
            activity.searchResultList.setAdapter(activity.searchResultAdapter);
            activity.searchResultList.setVisibility(View.VISIBLE);
            // 显示搜索结果
            activity.noResultLayout.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.GONE);
        } else {
            activity.hideGroupList();
            activity.hidePopView();
            // 显示没有结果标志
            activity.searchResultAdapter.clear();
            activity.noResultLayout.setVisibility(View.VISIBLE);
            // Both branches hide the empty layout, so it never shows alongside search results or
            // the no-result layout.
            activity.emptyLayout.setVisibility(View.GONE);
            activity.searchResultList.setVisibility(View.GONE);
        }
    }
}
