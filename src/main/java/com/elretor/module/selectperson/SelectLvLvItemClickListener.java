package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectLvLvItemClickListener implements AdapterView.OnItemClickListener {
	final SelectLvLvActivity activity;

	SelectLvLvItemClickListener(SelectLvLvActivity selectlvlvactivity) {
		activity = selectlvlvactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Converts the position to an index in nonCatAdapter by removing the header rows.
		activity.onItemSelected(view, i - activity.nonCatListView.getHeaderViewsCount(), activity.nonCatAdapter);
	}
}
