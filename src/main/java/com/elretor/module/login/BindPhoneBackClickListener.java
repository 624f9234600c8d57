/*
 * Back button handler for the WeChat phone-binding step. It restarts the WeChat login flow on the
 * activity, then reports the matching tracking event under "client_event".
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class BindPhoneBackClickListener implements View.OnClickListener {

	final LoginActivity activity;


	BindPhoneBackClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {

		activity.startWechatLogin();

		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.log_in_use_we_chat_bind_phone_number_return_button_click));
	}

}
