/*
 * Opens ShareInviteActivity from the new-contacts screen after reporting a tracking event and
 * replacing slot 3 of the navigation stack with the share-invitation label.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

// 分享邀请点击事件
class ShareInviteClickListener2 implements View.OnClickListener {
    final NewContactsActivity activity;


    ShareInviteClickListener2(NewContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_share_the_invitation_click));
        // Unlike the add-contact click, this listener does not send the updated history to
        // analytics.
        NavigationStack.getInstance().replaceAt(3, "分享邀请");
        Intent intent2 = new Intent(activity.mContext, ShareInviteActivity.class);
        // Passes from=1, the same value that AddContactClickListener sends.
        intent2.putExtra("from", 1);
        activity.startActivity(intent2);
    }
}
