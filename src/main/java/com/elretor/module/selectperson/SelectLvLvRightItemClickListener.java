package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectLvLvRightItemClickListener implements AdapterView.OnItemClickListener {
	final SelectLvLvActivity activity;

	SelectLvLvRightItemClickListener(SelectLvLvActivity selectlvlvactivity) {
		activity = selectlvlvactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Converts the position to an index in catAdapter by removing the header rows.
		activity.onItemSelected(view, i - activity.catListView.getHeaderViewsCount(), activity.catAdapter);
	}
}
