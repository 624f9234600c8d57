/*
 * Takes the session screen out of search mode. It clears the flag, hides the popup, turns off the
 * search bar's search mode and shows the title bar again, then reloads the list, turns
 * pull-to-refresh back on and hides the soft keyboard.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.util.ScreenUtils;

class SessionOnClickListener implements View.OnClickListener {
    final SessionActivity activity;

    SessionOnClickListener(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.inSearchMode = false;
        activity.popView.setVisibility(View.GONE);
        activity.searchBar.setSearchMode(false);
        activity.titleBar.setVisibility(View.VISIBLE);
        activity.refreshList();
        activity.refreshView.setRefreshEnabled(true);
        ScreenUtils.hideSoftInput(activity);
    }
}
