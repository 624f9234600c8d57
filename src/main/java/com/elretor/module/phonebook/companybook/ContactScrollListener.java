package com.elretor.module.phonebook.companybook;

import android.widget.AbsListView;

class ContactScrollListener implements AbsListView.OnScrollListener {
    final InviteColleaguesFromContactsActivity activity;

    ContactScrollListener(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    /**
     * Visible rows are requested only once scrolling stops.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                this.activity.requestVisibleUsers(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
                return;
            default:
                return;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One-shot. The first callback with visible rows requests them and clears autoRefresh.
        if (this.activity.autoRefresh && visibleItemCount > 0) {
            this.activity.autoRefresh = false;
            // The end passed is first plus the visible count minus one. For example, 5 and 10 give 14,
            // the last visible row.
            this.activity.requestVisibleUsers(firstVisibleItem, (firstVisibleItem + visibleItemCount) - 1);
        }
    }
}
