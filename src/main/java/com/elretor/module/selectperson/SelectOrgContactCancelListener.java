/*
 * Cancel handler that calls killRecentActivity on SelectOrgContactActivity and then finishes it,
 * both on every tap.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectOrgContactCancelListener implements View.OnClickListener {
	final SelectOrgContactActivity activity;

	SelectOrgContactCancelListener(SelectOrgContactActivity selectorgcontactactivity) {
		activity = selectorgcontactactivity;
	}

	@Override
	public void onClick(View view) {
		activity.killRecentActivity();
		activity.finish();
	}
}
