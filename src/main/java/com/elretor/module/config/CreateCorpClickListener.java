/*
 * Handles the create-corp button. When ServerConfig.isConnType1() is true it opens
 * CreateCorpActivity directly. Otherwise it shows a cancelable dialog saying the user must first
 * exit the current corp, with the sure button labeled exit_corp and wired to
 * CreateCorpExitConfirmListener.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.util.ServerConfig;
import com.elretor.view.ConfirmCancelDialog;

class CreateCorpClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    CreateCorpClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        if (ServerConfig.isConnType1()) {
            this.activity.startActivity(new Intent(this.activity, CreateCorpActivity.class));
            return;
        }
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this.activity);
        confirmCancelDialog.setMessage(this.activity.getResources().getString(R.string.org_quit_then_create));
        confirmCancelDialog.setSureText(this.activity.getResources().getString(R.string.exit_corp));
        confirmCancelDialog.setCancelable(true);
        confirmCancelDialog.setCancelText(this.activity.getResources().getString(R.string.cancel));
        // The dialog is passed along so the next listener can dismiss it before it picks a branch.
        confirmCancelDialog.setSureClickListener(new CreateCorpExitConfirmListener(this, confirmCancelDialog));
        confirmCancelDialog.show();
    }
}
