/*
 * Handles the outcome of a call request from SelectNativePhoneBookActivity. It always hides the
 * waiting dialog first. It then does one of three things: opens CallActivity with the prepared
 * intent, shows an error toast, or shows a confirm dialog carrying the account-balance message.
 */
package com.elretor.module.selectperson;

import android.content.Intent;

import com.elretor.R;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

class SelectNativePhoneBookCallResultCallback implements VoiceMeetingManager.ResultCallback {
	final SelectNativePhoneBookActivity activity;
	final Intent intent;

	SelectNativePhoneBookCallResultCallback(SelectNativePhoneBookActivity selectnativephonebookactivity, Intent intent1) {
		activity = selectnativephonebookactivity;
		intent = intent1;
	}

	@Override
	public void onResult(int callResult) {
		activity.HideWaitingDialog();
		// Only positive results start the call.
		if (callResult > 0) {
			CallActivity.startCallActivity(activity, intent);
		} else if (callResult == 0x80000000) {
			ToastUtil.showCustomToastView(activity.mContext, "出错了", "当前网络不佳", 0, false);
		} else if (activity.waitingDialog == null || !activity.waitingDialog.isShowing()) {
			activity.waitingDialog = new ConfirmTitleDialog(activity.mContext);
			activity.waitingDialog.setMessage(IMOApp.getInstance().getString(R.string.voice_corp_account_balance_no_money));
			activity.waitingDialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);
			activity.waitingDialog.show();
		}
	}
}
