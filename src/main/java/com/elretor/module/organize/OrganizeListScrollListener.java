/*
 * Follows scrolling of the node list. When scrolling stops, it logs whether the list is at its top
 * or bottom. On every scroll, it sets the section label to the department or the user caption,
 * depending on the first visible row.
 */
package com.elretor.module.organize;

import android.widget.AbsListView;

import com.elretor.orgtree.TreeNode;
import com.elretor.util.AppLog;

class OrganizeListScrollListener implements AbsListView.OnScrollListener {
    final OrganizeActivity activity;

    OrganizeListScrollListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        switch (scrollState) {
            // 当前的滑动状态 为 不滑动状态 时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Bottom means the last visible position equals the count minus one, so with 10
                // rows that is position 9; a list that fits on screen logs both messages.
                if (activity.nodeListView.getLastVisiblePosition() == (activity.nodeListView.getCount() - 1)) {
                    AppLog.logDebug(activity.tag, "当前在底部");
                }
                if (activity.nodeListView.getFirstVisiblePosition() == 0) {
                    AppLog.logDebug(activity.tag, "当前在顶部");
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        TreeNode node = activity.adapter.getNode(firstVisibleItem);
        if (node == null) {
            return;
        }
        if (node.isDept()) {
            activity.labelView.setText(activity.deptLabel);
        } else {
            activity.labelView.setText(activity.userLabel);
        }

    }
}
