/*
 * Cancel handler that calls killRecentActivity and then finishes SelectPhoneContactActivity
 * without setting a result.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectPhoneContactCancelListener implements View.OnClickListener {
	final SelectPhoneContactActivity activity;

	SelectPhoneContactCancelListener(SelectPhoneContactActivity selectphonecontactactivity) {
		activity = selectphonecontactactivity;
	}

	@Override
	public void onClick(View view) {
		activity.killRecentActivity();
		activity.finish();
	}
}
