/*
 * Forwards list taps to SelectLVActivity.onItemSelected, with the position rebased past the header
 * rows.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectLvItemClickListener implements AdapterView.OnItemClickListener {
	final SelectLVActivity activity;

	SelectLvItemClickListener(SelectLVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With one header, a tap on list row 3 reaches the adapter as index 2.
		activity.onItemSelected(view, position - activity.listView.getHeaderViewsCount(), activity.adapter);
	}
}
