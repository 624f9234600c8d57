/*
 * Reports a failed creator transfer on the UI thread, choosing between a dialog and a toast by
 * error code.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class TransferErrorRunnable implements Runnable
{
    final ApplyInviteActivity activity;
    final int code;

    TransferErrorRunnable(ApplyInviteActivity activity, int code)
    {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run()
    {
        // Codes 1, 30 and 21 share one dialog with the change_creator_unbind_phone text instead of
        // a toast.
        if(code == 1 || code ==30 || code == 21){
            ConfirmDialog alart = new ConfirmDialog(activity);
            alart.setMessage(activity.getResources().getString(R.string.change_creator_unbind_phone));
            alart.show();
        }else{

            String serverMessage = IMOApp.getInstance().getCorpBizManager().getErrorMessage(code);
            // TextUtils.isEmpty covers both null and empty, so either case falls back to the
            // wrong_net text.
            ToastUtil.showCustomToastView((Context) activity.activityRef.get(), ((Activity) activity.activityRef.get()).getResources().getString(R.string.transfer_err),
                    TextUtils.isEmpty(serverMessage) ? ((Activity) activity.activityRef.get()).getResources().getString(R.string.wrong_net) : serverMessage, 0, false);
        }
    }
}
