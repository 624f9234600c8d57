/*
 * Handles the "set remark name" row of the contact popup. It reports the click, closes the popup
 * and opens ModifyContactNameActivity with the contact's uid.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

/**
 * 设置备注
 */
class SetNameClickListener implements View.OnClickListener {
    final ContactMoreListener contactMore;

    SetNameClickListener(ContactMoreListener contactMore) {
        this.contactMore = contactMore;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_more_sign_set_note_name_click));

        // The popup is dismissed before the new screen starts, so it is not left open when the
        // user comes back.
        contactMore.activity.dismissPopup();
        Intent intent = new Intent(contactMore.activity,
                ModifyContactNameActivity.class);
        // The key "uId" is case-sensitive and must match the key that ModifyContactNameActivity
        // reads.
        intent.putExtra("uId", contactMore.activity.uid);
        contactMore.activity.startActivity(intent);
    }
}
