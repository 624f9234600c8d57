/*
 * Saves the edited contact remark. If the shortened remark is unchanged, the screen just closes;
 * otherwise the trimmed text is sent through the contact manager and a waiting dialog is shown.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.global.IMOApp;

class ModifyContactNameSaveListener implements View.OnClickListener {
    final ModifyContactNameActivity activity;

    ModifyContactNameSaveListener(ModifyContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.shownRemark != null && this.activity.shownRemark.equals(this.activity.editRemark.getText().toString())) {
            // The shortened remark was not edited, so there is nothing to save.
            this.activity.finish();
            return;
        }
        // The text is trimmed only here, so the check above compares raw text, and "  Bob " is
        // sent as "Bob".
        final String remarkName = this.activity.editRemark.getText().toString().trim();
        // The value returned by modifyRemarkName is kept in the activity's ownerId field.
        this.activity.ownerId = IMOApp.getInstance().getContactManager().modifyRemarkName(this.activity.contactId, remarkName);
        this.activity.ShowWaitingDialog("");
    }
}
