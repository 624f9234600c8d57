/*
 * Passes taps in SelectMyContactsActivity to onItemSelected. In single-select mode it also
 * schedules a search exit 300 ms later on the activity's UI handler.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectMyContactsItemClickListener implements AdapterView.OnItemClickListener {
	final SelectMyContactsActivity activity;

	SelectMyContactsItemClickListener(SelectMyContactsActivity selectmycontactsactivity) {
		activity = selectmycontactsactivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is passed raw, with no header offset subtracted.
		activity.onItemSelected(view, position, activity.adapter);
		if (activity.singleSelectMode)
			activity.getMyUIHandler().postDelayed(new SelectMyContactsDelayedRunnable(this), 300L);
	}
}
