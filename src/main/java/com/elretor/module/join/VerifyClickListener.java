/*
 * Handles the submit button. An empty code shows a no_verify_number toast and stops. Otherwise it
 * reports a tracking event, shows the waiting dialog and calls timerHelper.bindPhone with false as
 * the third argument.
 */
package com.elretor.module.join;

import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.bindphone.BindPhoneManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

class VerifyClickListener implements View.OnClickListener {
	final GuideBindPhoneActivity activity;

	VerifyClickListener(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.verifyEdit.getText().toString().trim();
		// The check comes first, so an empty submit is neither tracked nor sent.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showCustomToastView(activity.baseContext,
					activity.baseContext.getResources()
							.getString(R.string.err),
					activity.baseContext.getResources().getString(
							R.string.no_verify_number),
					0, false);
			return;
		}
		int remindCount = BindPhoneManager.getRemindCount();
		// The event name is the down-click enum name with the remind count appended; a count of 3,
		// for example, adds "3".
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.guide_binding_phone_number_down_click_times)
						+ remindCount);
		activity.showWaitingDialog();
		// The spaces added by the text watcher are removed, so "138 1234 5678" becomes
		// "13812345678".
		String name = activity.phoneEdit.getText().toString().trim()
				.replace(" ", "");
		AppLog.logError("GuideBindPhoneActivity",
				"when verify,num=" + name);
		activity.timerHelper
				.bindPhone(name, code, false);
	}
}
