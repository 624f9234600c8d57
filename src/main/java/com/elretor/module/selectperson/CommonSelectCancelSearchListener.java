/*
 * Search-bar listener for a CommonSelectActivity that makes the activity leave search mode when
 * the bar's cancel control is tapped.
 */
package com.elretor.module.selectperson;

import android.view.View;

import com.elretor.view.SearchBarView;

class CommonSelectCancelSearchListener extends SearchBarView.SearchBarListener {

    final CommonSelectActivity activity;

    CommonSelectCancelSearchListener(CommonSelectActivity a, SearchBarView sbv) {
        // SearchBarListener is an inner class of SearchBarView, so its super constructor must be
        // called on the bar instance.
        sbv.super();
        activity = a;
    }

    @Override
    public void onCancleSearchClick(View view) {
        activity.exitSearchMode();
    }
}
