/*
 * Handles the "not now" button. It reports a client_event whose name is the not-now enum name with
 * the current remind count appended; a count of 2, for example, adds "2".
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.common.bindphone.BindPhoneManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class NotNowClickListener implements View.OnClickListener {
	final GuideBindPhoneActivity activity;

	NotNowClickListener(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int remindCount = BindPhoneManager.getRemindCount();
		IMOApp.getInstance().reportEvent(
				"client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.guide_binding_phone_number_not_now_click_times)
						+ remindCount);
		// When forceBind is set the screen is not simply closed: onForceExit runs on the connect
		// logic instead of finish.
		if (activity.forceBind) {
			IMOApp.getInstance().getConnectLogic().onForceExit();
		} else {
			activity.finish();
		}
	}
}
