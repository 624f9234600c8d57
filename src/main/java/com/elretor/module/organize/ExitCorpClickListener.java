/*
 * Handles the exit button of the dialog opened by onJoinButtonClick and chooses how leaving the
 * current corp proceeds, based on the cached login state. Admins only get an error dialog and stay
 * in the corp. Other users either confirm in a second dialog or, when the login cache reports
 * isSecure, re-enter their password in ConfirmPwdActivity. Both of these paths end in
 * sendJoinRequest; the password path reaches it through onActivityResult with
 * requestCodeConfirmPwd.
 */
package com.elretor.module.organize;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.config.ConfirmPwdActivity;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;

class ExitCorpClickListener implements View.OnClickListener {
    final QrCodeJoinOrganizeActivity activity;
    final ConfirmCancelDialog dialog;

    ExitCorpClickListener(QrCodeJoinOrganizeActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The first dialog is closed before any follow-up dialog or activity opens.
        this.dialog.dismiss();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        boolean isAdmin = loginCache.isAdmin();
        // Logs both flags that decide the branch below.
        AppLog.logError("", "WHEN exit corp,isAdmin = " + isAdmin + " haspwd=" + loginCache.isSecure());
        if (isAdmin) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
            confirmDialog.setMessage(this.activity.getResources().getString(R.string.exit_error_admin));
            confirmDialog.show();
        } else {
            if (!loginCache.isSecure()) {
                ConfirmCancelDialog exitConfirmDialog = new ConfirmCancelDialog(this.activity, this.activity.mContext.getResources().getString(R.string.cancel));
                exitConfirmDialog.setMessage(this.activity.mContext.getResources().getString(R.string.confirm_exit));
                exitConfirmDialog.setSureText(this.activity.mContext.getString(R.string.ok));
                exitConfirmDialog.setSureClickListener(new ExitConfirmClickListener(this, exitConfirmDialog));
                exitConfirmDialog.show();
            } else {
                // The result returns to onActivityResult, which sends the exit request only on
                // RESULT_OK.
                Intent it = new Intent(this.activity, ConfirmPwdActivity.class);
                this.activity.startActivityForResult(it, this.activity.requestCodeConfirmPwd);
            }
        }
    }
}
