/*
 * Turns an exit-corp error code into user feedback. Codes 22 and 31 each get a fixed explanatory
 * dialog, and four codes share the unbind-phone dialog. Code 21 reopens the activity's
 * creatorDialog. Any other code becomes an error toast whose text comes from the corp biz manager,
 * falling back to a network-error string.
 */
package com.elretor.module.config;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class ExitCorpErrorRunnable implements Runnable {
    final UserSettingCorpActivity activity;
    final int error;

    ExitCorpErrorRunnable(UserSettingCorpActivity userSettingCorpActivity, int errorCode) {
        this.activity = userSettingCorpActivity;
        this.error = errorCode;
    }

    @Override
    public void run() {
        if (this.error == 22) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
            confirmDialog.setMessage(this.activity.getResources().getString(R.string.exit_error_group_creator));
            confirmDialog.show();
        } else if (this.error == 30 || this.error == 18 || this.error == 1 || this.error == 9) {
            ConfirmDialog confirmDialog2 = new ConfirmDialog(this.activity);
            confirmDialog2.setMessage(this.activity.getResources().getString(R.string.exit_error_unbind_phone));
            confirmDialog2.show();
        } else if (this.error == 31) {
            ConfirmDialog confirmDialog3 = new ConfirmDialog(this.activity);
            confirmDialog3.setMessage(this.activity.getResources().getString(R.string.exit_error_corp_creator));
            confirmDialog3.show();
        } else if (this.error == 21) {
            // A null check guards code 21: with no creatorDialog, nothing is shown and nothing
            // throws.
            if (this.activity.creatorDialog != null) {
                this.activity.creatorDialog.show();
            }
        } else {
            String errorMessage = IMOApp.getInstance().getCorpBizManager().getErrorMessage(this.error);
            // For example, an unmapped code whose lookup returns null or "" shows the err title
            // with the wrong_net text.
            ToastUtil.showCustomToastView(this.activity.mContext, this.activity.mContext.getResources().getString(R.string.err), TextUtils.isEmpty(errorMessage) ? this.activity.mContext.getResources().getString(R.string.wrong_net) : errorMessage, 0, false);
        }
    }
}
