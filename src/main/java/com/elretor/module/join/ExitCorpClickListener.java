/*
 * Handles the exit-organization choice after dismissing the dialog it was given. The branch comes
 * from the login cache: admins only get a notice that they cannot leave. Other users confirm
 * either in a cancel/OK dialog wired to ExitCorpConfirmListener or, when the account is marked
 * secure, through ConfirmPwdActivity started for REQUEST_REFRESH.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.config.ConfirmPwdActivity;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;

class ExitCorpClickListener implements View.OnClickListener
{
    final ApplyInviteActivity activity;
    final ConfirmCancelDialog dialog;

    ExitCorpClickListener(ApplyInviteActivity activity, ConfirmCancelDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        boolean isAdmin = loginCache.isAdmin();
        // Logs both flags that choose the branch below.
        AppLog.logError(activity.TAG, "WHEN exit corp,isAdmin = " + isAdmin + " hasPwd=" + loginCache.isSecure());
        // An admin never reaches the exit confirmation; the notice has no follow-up action.
        if (isAdmin)
        {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(activity.getResources().getString(R.string.exit_error_admin));
            confirmDialog.show();
        }
        else
        {
            // Without a password the confirmation dialog alone guards the exit. With one, the
            // result of ConfirmPwdActivity comes back to the activity's onActivityResult under
            // REQUEST_REFRESH.
            if(!loginCache.isSecure()){
                ConfirmCancelDialog dia = new ConfirmCancelDialog(activity, ((Activity) activity.activityRef.get()).getResources().getString(R.string.cancel));
                dia.setMessage(((Activity) activity.activityRef.get()).getResources().getString(R.string.confirm_exit));
                dia.setSureText(((Activity) activity.activityRef.get()).getResources().getString(R.string.ok));
                dia.setSureClickListener(new ExitCorpConfirmListener(this, dia));
                dia.show();
            }else{
                Intent confirmPwdIntent = new Intent(activity, ConfirmPwdActivity.class);
                activity.startActivityForResult(confirmPwdIntent, activity.REQUEST_REFRESH);
            }
        }
    }
}
