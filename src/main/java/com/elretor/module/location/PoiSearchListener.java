/*
 * Search listener for PickLocationWithPoiSearchActivity. A non-empty query starts a
 * PoiSearchRunnable on a new thread, reports a tracking event, and shows either pop_view or the
 * searched_addrs list.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

class PoiSearchListener implements SearchBarView.SearchListener {
    final PickLocationWithPoiSearchActivity activity;

    PoiSearchListener(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void onSearch(View v, String text) {
        if (text != null && text.length() > 0) {
            new Thread(new PoiSearchRunnable(this,text)).start();
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_office_site_search_click));
            // Picks the view by the bar's own input, not by text; empty input keeps pop_view shown
            // and the results hidden.
            if (activity.sv.isInputEmpty()) {
                activity.pop_view.setVisibility(View.VISIBLE);
                activity.searched_addrs.setVisibility(View.GONE);
            } else {
                activity.pop_view.setVisibility(View.GONE);
                activity.searched_addrs.setVisibility(View.VISIBLE);
            }
        } else {
            // A null or empty query starts no search and goes back to pop_view.
            activity.pop_view.setVisibility(View.VISIBLE);
            activity.searched_addrs.setVisibility(View.GONE);
        }
    }
}
