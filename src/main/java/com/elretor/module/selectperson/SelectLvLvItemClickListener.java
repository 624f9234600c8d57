/*
 * Forwards taps on SelectLvLvActivity's non-category list to onItemSelected together with its own
 * adapter. The position is rebased past that list's header rows.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectLvLvItemClickListener implements AdapterView.OnItemClickListener {
	final SelectLvLvActivity activity;

	SelectLvLvItemClickListener(SelectLvLvActivity selectlvlvactivity) {
		activity = selectlvlvactivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.onItemSelected(view, position - activity.nonCatListView.getHeaderViewsCount(), activity.nonCatAdapter);
	}
}
