/*
 * Handles the balance reply for a call started from CallDetailActivity and holds the prepared call
 * intent until then. The wait dialog is hidden first on every outcome. A positive balance starts
 * the call, Integer.MIN_VALUE gives a network-error toast, and zero or a negative value shows a
 * no-balance confirm dialog.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;

import com.elretor.R;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

class CallBalanceResultCallback implements VoiceMeetingManager.ResultCallback {
    final CallDetailActivity activity;
    final Intent intent;

    CallBalanceResultCallback(CallDetailActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResult(int residue) {
        activity.HideWaitDialog();
        if (residue > 0) {
            CallActivity.startCallActivity(activity, this.intent);
        } else if (residue == Integer.MIN_VALUE) {
            ToastUtil.showCustomToastView(activity.mContext, "出错了", "当前网络不佳", 0, false);
        } else if (activity.waitingDialog == null || !activity.waitingDialog.isShowing()) {
            activity.waitingDialog = new ConfirmTitleDialog(activity.mContext);
            activity.waitingDialog.setMessage(IMOApp.getInstance().getString(R.string.voice_corp_account_balance_no_money));
            activity.waitingDialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);
            activity.waitingDialog.show();
        }
    }
}
