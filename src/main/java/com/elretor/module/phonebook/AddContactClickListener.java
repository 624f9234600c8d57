/*
 * Handles a click on the new-contacts screen's add-contact entry by reporting a tracking event,
 * updating the navigation history, sending that history to analytics and then opening
 * AddContactsActivity.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

// 添加联系人点击事件
class AddContactClickListener implements View.OnClickListener {
    final NewContactsActivity activity;

    AddContactClickListener(NewContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_add_contact_click));
        // Slot 3 must be replaced before getHistory is read below, so the history sent to
        // analytics already holds the add-contact label.
        NavigationStack.getInstance().replaceAt(3, "添加联系人");
        MobclickAgent.onEvent(activity.mContext, NavigationStack.getInstance().getHistory(), 0, "");
        Intent intent1 = new Intent(activity.mContext, AddContactsActivity.class);
        intent1.putExtra("from", 1);
        activity.startActivity(intent1);
    }
}
