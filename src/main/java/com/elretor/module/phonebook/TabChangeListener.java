/*
 * Keeps the view pager in step with the tab strip and reports each tab switch. The selected index
 * goes into a static field of the activity, so the value outlives this listener. The event is
 * chosen by two things: the connection type, and whether the first tab was picked.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.TabsView;

class TabChangeListener implements TabsView.TabChangedListener {
    final AddContactsByPhoneActivity activity;

    TabChangeListener(AddContactsByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int index, View selected) {
        // pageIndex is static, so one value is shared by every instance of the activity.
        AddContactsByPhoneActivity.pageIndex = index;
        activity.viewPager.setCurrentItem(index);

        if (ServerConfig.isConnType1()) {
            // Index 0 reports the not-added event and any other index reports the added event. For
            // example, switching to index 1 sends the added click.
            if (AddContactsByPhoneActivity.pageIndex == 0) {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click));

            } else {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click));
            }
        } else {
            if (AddContactsByPhoneActivity.pageIndex == 0) {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click));

            } else {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click));
            }
        }
    }
}
