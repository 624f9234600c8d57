/*
 * Decides how the exit-before-create step continues once the user agrees. It dismisses the first
 * dialog, then reads the shared LoginCache. Admins get a dialog refusing the exit. Users for whom
 * isSecure is false get one more OK/cancel confirmation, handled by CreateCorpExitFinalListener.
 * The remaining users go to ConfirmPwdActivity for a result.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;

class CreateCorpExitConfirmListener implements View.OnClickListener {
    final CreateCorpClickListener listener;
    final ConfirmCancelDialog confirmDialog;

    CreateCorpExitConfirmListener(CreateCorpClickListener createCorpClickListener, ConfirmCancelDialog confirmCancelDialog) {
        this.listener = createCorpClickListener;
        this.confirmDialog = confirmCancelDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        boolean isAdmin = loginCache.isAdmin();
        // The log labels isSecure as hasPwd; the branch below calls isSecure again rather than
        // reusing a stored value.
        AppLog.logError("UserSettingCorpActivity", "WHEN exit corp,isAdmin = " + isAdmin + " hasPwd=" + loginCache.isSecure());
        if (isAdmin) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.listener.activity);
            confirmDialog.setMessage(this.listener.activity.getResources().getString(R.string.exit_error_admin));
            confirmDialog.show();
        } else if (!loginCache.isSecure()) {
            ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this.listener.activity, this.listener.activity.mContext.getResources().getString(R.string.cancel));
            confirmCancelDialog.setMessage(this.listener.activity.mContext.getResources().getString(R.string.confirm_exit));
            confirmCancelDialog.setSureText(this.listener.activity.mContext.getResources().getString(R.string.ok));
            confirmCancelDialog.setSureClickListener(new CreateCorpExitFinalListener(this, confirmCancelDialog));
            confirmCancelDialog.show();
        } else {
            // Request code 1 sends the password check result back to the activity under the same
            // code the plain exit path uses.
            this.listener.activity.startActivityForResult(new Intent(this.listener.activity, ConfirmPwdActivity.class), 1);
        }
    }
}
