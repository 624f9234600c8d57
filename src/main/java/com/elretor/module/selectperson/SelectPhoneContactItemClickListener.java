package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectPhoneContactItemClickListener implements AdapterView.OnItemClickListener {
	final SelectPhoneContactActivity activity;

	SelectPhoneContactItemClickListener(SelectPhoneContactActivity selectphonecontactactivity) {
		activity = selectphonecontactactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Converts the ListView position to an adapter index by removing the header rows.
		activity.onItemSelected(view, i - activity.listView.getHeaderViewsCount(), activity.adapter);
	}
}
