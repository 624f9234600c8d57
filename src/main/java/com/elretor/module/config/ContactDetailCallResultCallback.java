/*
 * Receives the voice meeting manager's answer to a call request made from ContactDetailActivity,
 * and hides the wait dialog before acting on it. A positive result opens CallActivity with the
 * intent given at construction. Integer.MIN_VALUE shows a network-error toast. Zero or any other
 * negative value shows a dialog built from the voice_corp_account_balance_no_money string.
 */
package com.elretor.module.config;

import android.content.Intent;

import com.elretor.R;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

class ContactDetailCallResultCallback implements VoiceMeetingManager.ResultCallback {
    final Intent intent;
    final ContactDetailActivity activity;

    ContactDetailCallResultCallback(ContactDetailActivity contactDetailActivity, Intent intent) {
        this.activity = contactDetailActivity;
        this.intent = intent;
    }

    @Override
    public void onResult(int result) {
        this.activity.HideWaitDialog();
        if (result > 0) {
            CallActivity.startCallActivity(this.activity, this.intent);
        } else if (result == Integer.MIN_VALUE) {
            ToastUtil.showCustomToastView(this.activity.mContext, "出错了", "当前网络不佳", 0, false);
        } else if (this.activity.waitingDialog == null || !this.activity.waitingDialog.isShowing()) {
            this.activity.waitingDialog = new ConfirmTitleDialog(this.activity.mContext);
            this.activity.waitingDialog.setMessage(IMOApp.getInstance().getString(R.string.voice_corp_account_balance_no_money));
            this.activity.waitingDialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);
            this.activity.waitingDialog.show();
        }
    }
}
