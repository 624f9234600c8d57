/*
 * Runs when the user confirms the exit-then-apply dialog. It dismisses that dialog and reads admin
 * state from the shared LoginCache. Admins get a refusal dialog, and anyone else is sent to
 * ApplyCorpActivity for a result. The activity is reached through the parent listener's field.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.join.ApplyCorpActivity;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;

class ApplyCorpConfirmListener implements View.OnClickListener {
    final ApplyCorpClickListener listener;
    final ConfirmCancelDialog confirmDialog;

    ApplyCorpConfirmListener(ApplyCorpClickListener applyCorpClickListener, ConfirmCancelDialog confirmCancelDialog) {
        this.listener = applyCorpClickListener;
        this.confirmDialog = confirmCancelDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        boolean isAdmin = loginCache.isAdmin();
        // The mobile-login flag is only logged here. Unlike in ExitCorpClickListener, it does not
        // choose the branch.
        AppLog.logError("UserSettingCorpActivity", "WHEN exit corp,isAdmin = " + isAdmin + " isThirdLoing=" + loginCache.isMobileLogin());
        if (isAdmin) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.listener.activity);
            confirmDialog.setMessage(this.listener.activity.getResources().getString(R.string.exit_error_admin));
            confirmDialog.show();
            return;
        }
        // Request code 1 is the same code the exit paths use for ConfirmPwdActivity, so the
        // activity's result handling receives both under code 1.
        this.listener.activity.startActivityForResult(new Intent(this.listener.activity, ApplyCorpActivity.class), 1);
    }
}
