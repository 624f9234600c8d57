/*
 * Search-bar listener whose only action, the cancel click, finishes the search activity.
 */
package com.elretor.module.chatrecord;

import android.view.View;

import com.elretor.view.SearchBarView;

class SearchCancelListener extends SearchBarView.SearchBarListener {
    final SessionChatRecordSearchBgActivity activity;

    SearchCancelListener(SessionChatRecordSearchBgActivity activity, SearchBarView searchBarView) {
        // SearchBarListener is an inner class of SearchBarView, so the bar passed in must serve as
        // the enclosing instance.
        searchBarView.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View view) {
        activity.finish();
    }
}
