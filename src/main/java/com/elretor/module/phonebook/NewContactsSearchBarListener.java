/*
 * Handles a tap on the new-friends screen's search bar. It reports a tracking event, then opens
 * SearchContactByPhoneNumberActivity with fade animations for opening and closing, and finally
 * hides this screen's search cancel control.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

// 新的朋友界面搜索框点击事件
class NewContactsSearchBarListener extends SearchBarView.SearchBarClickCallback {
    final NewContactsActivity activity;

    NewContactsSearchBarListener(NewContactsActivity activity, SearchBarView searchBar) {
        // This qualified super call is required because the callback is an inner class of
        // SearchBarView and needs an enclosing search bar instance.
        searchBar.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View v) {

        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_search_click));
        Intent searchContactActivity = new Intent(activity, SearchContactByPhoneNumberActivity.class);
        // The four extras pass animation resource ids for the new activity's start and finish
        // transitions.
        searchContactActivity.putExtra("start_enterAnim", R.anim.fade_in);
        searchContactActivity.putExtra("start_exitAnim", R.anim.fade_out);
        searchContactActivity.putExtra("finish_enterAnim", R.anim.fade_in);
        searchContactActivity.putExtra("finish_exitAnim", R.anim.fade_out);
        activity.startActivity(searchContactActivity);
        activity.searchBar.setSeachCancleVISIBLE(View.GONE);

    }
}
