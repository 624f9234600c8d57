/*
 * Handles the request-code button. It strips spaces from the phone field and asks smsHelper to
 * send an SMS code. It then starts the countdown, shows the 60-second label at once and disables
 * the button, which CountdownTickRunnable later restores through resetVerifyButton.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;
import com.elretor.util.AppLog;

class GetVerifyCodeClickListener2 implements View.OnClickListener {
	final GuideBindPhoneActivity activity;

	GetVerifyCodeClickListener2(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = activity.phoneEdit.getText().toString().trim()
				.replace(" ", "");
		AppLog.logError("GuideBindPhoneActivity", "when get verify,num="
				+ name);

		// 获取短信验证码
		activity.smsHelper.verifyPhone(name, true);
		activity.startCountDown();
		// 设置文本框内容
		activity.verifiedButton.setText(activity.getResources().getString(
				R.string.reloading1)
				+ "（60s）");
		activity.verifiedButton.setEnabled(false);
	}
}
