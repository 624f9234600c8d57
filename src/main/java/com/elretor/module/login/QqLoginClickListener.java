/*
 * Starts QQ login on click. It shows the waiting dialog, sets isWxLogin to false to mark this
 * attempt as not WeChat, and starts OAuth verification through tencentApi with shareTarget and
 * with qqListener as the callback. Finally it reports the QQ-click tracking event under
 * "client_event".
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class QqLoginClickListener implements View.OnClickListener {

	final LoginActivity activity;


	QqLoginClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.ShowWaitingDialog(activity.getResources().getString(R.string.waiting));
		activity.isWxLogin = false;
		activity.tencentApi.doOauthVerify(activity, activity.shareTarget, activity.qqListener);

		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.third_party_login_QQ_login_click));
	}

}
