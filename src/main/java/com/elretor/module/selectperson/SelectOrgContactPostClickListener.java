/*
 * Selects the tapped item of SelectOrgContactActivity at its raw position, with no header offset.
 * In single-select mode it posts a search exit to run 300 ms later.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectOrgContactPostClickListener implements AdapterView.OnItemClickListener {
	final SelectOrgContactActivity listener;

	SelectOrgContactPostClickListener(SelectOrgContactActivity selectorgcontactactivity) {
		listener = selectorgcontactactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onItemSelected(view, position, listener.adapter);
		if (listener.singleSelectMode)
			listener.getMyUIHandler().postDelayed(new SelectOrgContactDelayedRunnable(this), 300L);
	}
}
