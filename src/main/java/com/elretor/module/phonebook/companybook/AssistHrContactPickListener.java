/*
 * Lets the user pick an assistant from the phone's contacts. With contacts permission it launches
 * the system contact picker for a result; without it, it shows the permission notice dialog
 * instead.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

/**
 * 从手机联系人选
 */
class AssistHrContactPickListener implements View.OnClickListener {
    final AssistHrActivity owner;

    AssistHrContactPickListener(AssistHrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.hasContactsPermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The picked contact comes back to the owner with request code 1, so the owner's
            // result handling must expect that same code.
            owner.startActivityForResult(intent, 1);
        } else {
            owner.showMessageDialog(owner.getString(R.string.assist_contact_permission_notice));
        }
        // The tracking event is reported on every click, whether the picker opened or the notice
        // was shown.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig
                .TrackEvent.role_category_guide_ceo_invite_assistant_from_mobile_choise_button));
    }
}
