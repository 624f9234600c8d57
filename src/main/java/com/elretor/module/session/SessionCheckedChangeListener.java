/*
 * When the left or right center radio button is checked, switches the shared static session
 * adapter between unfiltered and filtered mode, then redraws the list and the empty view.
 */
package com.elretor.module.session;

import android.widget.RadioGroup;

import com.elretor.R;

class SessionCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final SessionActivity activity;
	
	SessionCheckedChangeListener(SessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The adapter is a static field and may be unset. In that case nothing is updated,
		// including the empty view.
		if (SessionActivity.sessionAdapter != null) {
			switch (checkedId) {
			case R.id.rb_center_left:
				SessionActivity.sessionAdapter.setFilterEnabled(false);
				break;
			case R.id.rb_center_right:
				SessionActivity.sessionAdapter.setFilterEnabled(true);
				break;
			// Any other checked id leaves the filter unchanged but still refreshes the list and
			// the empty view.
			default:
				break;
			}
			SessionActivity.sessionAdapter.notifyDataSetChanged();
			activity.updateEmptyView();
		}

	}

}
