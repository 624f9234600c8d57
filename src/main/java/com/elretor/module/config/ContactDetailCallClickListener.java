/*
 * Handles the call action in ContactDetailActivity's call dialog, where contactActionType picks
 * the number: 1 uses phone and 2 uses telNumber. For type 1 the call starts only in corp mode; in
 * personal mode a confirm dialog shows the free_call_personal_mode_tip notice with a single
 * acknowledge button.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmDialog;

class ContactDetailCallClickListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailCallClickListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog confirmDialog;
        switch (this.activity.contactActionType) {
            case 1:
                // An empty or null number does nothing for its type, but the dialog is still
                // cancelled at the end.
                if (!TextUtils.isEmpty(this.activity.phone)) {
                    if (IMOApp.getInstance().getCorpManager().isCorpMode()) {
                        this.activity.startCallActivity(this.activity.phone);
                        break;
                    }
                    confirmDialog = new ConfirmDialog(this.activity);
                    confirmDialog.setMessage(this.activity.getResources().getString(R.string.free_call_personal_mode_tip));
                    confirmDialog.setSureText(this.activity.getResources().getString(R.string.known));
                    confirmDialog.show();
                    break;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(this.activity.telNumber)) {
                    this.activity.startCallActivity(this.activity.telNumber);
                    break;
                }
                break;
        }
        // This runs after the switch for every type, including 3 or any other value, so the call
        // dialog closes after each tap.
        this.activity.callDialog.cancel();
    }
}
