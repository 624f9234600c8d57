/*
 * On a long press, reports the usrdetail_mobile_longpress tracking event, then shows the trimmed
 * cellphone text as selectable text.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class MobileCopyLongClickListener implements View.OnLongClickListener {
	final ContactDetailActivity activity;

	MobileCopyLongClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.usrdetail_mobile_longpress));
		AppUtils.showSelectableText(activity, activity.cellphoneText.getText().toString().trim());
		// The long press is not consumed, so the view's own handling can continue.
		return false;
	}
}
