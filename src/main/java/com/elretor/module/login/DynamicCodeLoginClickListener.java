/*
 * Click handler for verification-code login. It first reports the login_verification_code tracking
 * event, then starts DynamicCodeLoginActivity from the login screen's context. The login activity
 * is not finished, so it remains in the back stack.
 */
package com.elretor.module.login;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class DynamicCodeLoginClickListener implements View.OnClickListener {

	final LoginActivity activity;


	DynamicCodeLoginClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.login_verification_code));
		final Intent i = new Intent(activity.mContext, DynamicCodeLoginActivity.class);
		activity.startActivity(i);
	}

}
