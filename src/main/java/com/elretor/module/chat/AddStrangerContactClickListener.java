/*
 * Handles a tap on the add-to-contacts control shown for a stranger in a chat. When the settings
 * cache allows outside contacts for the target's corp, it reports a tracking event, asks the
 * contact manager to add the target user, and moves the activity's stranger state to in-progress
 * so the stranger view redraws.
 */
package com.elretor.module.chat;

import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class AddStrangerContactClickListener implements View.OnClickListener {
    final ChatActivity activity;

    AddStrangerContactClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The permission is checked against the target's corp id. When it is denied, only a toast
        // appears and the stranger state is left untouched.
        if (LocalCacheHelper.getInstance().getSettingsCache().canAddOutsideContact(this.activity.getTargetCorpId()) == false) {
            ToastUtil.showCustomToastDetailRes(this.activity.mContext, R.string.no_authority_add_outside_contacts, Toast.LENGTH_SHORT, false);
        } else {
            IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_add_to_contact_for_a_stranger_click));
            Map contacts = new HashMap<>();
            contacts.put(this.activity.getTargetUid(), "");
            // The map holds one entry, the target uid mapped to an empty value. The value
            // addContacts returns is kept as strangerId before the state changes and the view is
            // refreshed.
            this.activity.strangerId = IMOApp.getInstance().getContactManager().addContacts(contacts);
            this.activity.strangerState = ChatActivity.AddStrangerState.ADD_STRANGER_STATE_ING;
            this.activity.updateStrangerView(this.activity.strangerState);
        }
    }
}
