/*
 * Switches GroupsActivity to the tab the user picked and reports which kind of tab was chosen. The
 * index is stored in the static GroupsActivity.currentTab, which CancelSearchListener and
 * GroupsResetClickListener later read to restore that tab's empty state.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.TabsView;

class GroupTabChangeListener implements TabsView.TabChangedListener {
    final GroupsActivity activity;

    GroupTabChangeListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int index, View currentTab) {
        // The static field is written before loadTab so that the load and later readers all see
        // the new tab.
        GroupsActivity.currentTab = index;
        activity.loadTab(GroupsActivity.currentTab);
        // Tab 0 reports the my-group-chat event, and any other index reports the task-discussion
        // event.
        if (GroupsActivity.currentTab == 0) {
            IMOApp.p().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_group_chat_plus_sign_my_group_chat_click));
        } else {
            IMOApp.p().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_group_chat_plus_sign_task_discuss_click));
        }

    }
}
