/*
 * Turns an error code from an invite operation into feedback for the user. Codes 22 and 31, and
 * the group 30, 18, 1 and 9, each show a one-button ConfirmDialog with its own message string.
 * Code 21 reuses the activity's prepared changeCreatorDialog, and every other code shows an error
 * toast.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class ApplyInviteErrorRunnable implements Runnable {
    final int code;
    final ApplyInviteActivity activity;
    ApplyInviteErrorRunnable(ApplyInviteActivity activity, int code){
        this.activity=activity;
        this.code=code;
    }
    public void run() {
        if (code == 22) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.exit_error_group_creator));
            dialog.show();
        } else if (code == 30 || code == 18 || code == 1 || code == 9) {

            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.exit_error_unbind_phone));
            dialog.show();
        } else if (code == 31) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.exit_error_corp_creator));
            dialog.show();
        } else if (code == 21) {
            // If the activity has no changeCreatorDialog, code 21 shows nothing at all.
            if (activity.changeCreatorDialog != null) {
                activity.changeCreatorDialog.show();
            }
        }
        else {
            // Any unlisted code, for example 5, asks the corp business manager for a message. If
            // that message is null or empty, the toast falls back to the wrong_net string.
            String reason = IMOApp.getInstance().getCorpBizManager().getErrorMessage(code);
            ToastUtil.showCustomToastView((Context) activity.activityRef.get(), ((Activity) activity.activityRef.get()).getResources().getString(R.string.err), TextUtils.isEmpty(reason) ? ((Activity) activity.activityRef.get()).getResources().getString(R.string.wrong_net) : reason, 0, false);
        }
    }
}
