/*
 * Handles the apply-to-join button. When ServerConfig.isConnType1() is true it opens
 * ApplyCorpActivity straight away. Otherwise it shows a cancelable dialog whose sure button is
 * labeled exit_corp, and it hands that button to ApplyCorpConfirmListener together with the dialog
 * so the next step can dismiss it.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.module.join.ApplyCorpActivity;
import com.elretor.util.ServerConfig;
import com.elretor.view.ConfirmCancelDialog;

class ApplyCorpClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    ApplyCorpClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        if (ServerConfig.isConnType1()) {
            this.activity.startActivity(new Intent(this.activity, ApplyCorpActivity.class));
            // The return keeps the exit-first dialog from also being built on the direct path.
            return;
        }
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this.activity);
        confirmCancelDialog.setMessage(this.activity.getResources().getString(R.string.org_quit_then_apply));
        confirmCancelDialog.setSureText(this.activity.getResources().getString(R.string.exit_corp));
        confirmCancelDialog.setCancelable(true);
        confirmCancelDialog.setCancelText(this.activity.getResources().getString(R.string.cancel));
        confirmCancelDialog.setSureClickListener(new ApplyCorpConfirmListener(this, confirmCancelDialog));
        confirmCancelDialog.show();
    }
}
