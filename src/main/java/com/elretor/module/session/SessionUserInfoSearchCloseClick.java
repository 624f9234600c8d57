/*
 * Closes member search from a click. It resets the searching flag and the bar mode, hides the
 * overlay, brings back the title bar and member list and hides the keyboard.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.util.ScreenUtils;

class SessionUserInfoSearchCloseClick implements View.OnClickListener {

    final SessionUserInfoListActivity activity;

    SessionUserInfoSearchCloseClick(SessionUserInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike the cancel listener, this handler keeps the typed query and leaves the empty
        // layout as it is.
        activity.searching = false;
        activity.popView.setVisibility(View.GONE);
        activity.mTitleBar.setVisibility(View.VISIBLE);
        activity.searchBar.setSearchMode(false);
        activity.userInfoList.setVisibility(View.VISIBLE);
        ScreenUtils.hideSoftInput(activity);
    }
}
