package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectLvLvRightItemClickListener implements AdapterView.OnItemClickListener {
	final SelectLvLvActivity activity;

	SelectLvLvRightItemClickListener(SelectLvLvActivity selectlvlvactivity) {
		activity = selectlvlvactivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The header count comes from catListView, so each of the two lists keeps its own offset.
		activity.onItemSelected(view, position - activity.catListView.getHeaderViewsCount(), activity.catAdapter);
	}
}
