/*
 * Forwards taps in SelectPhoneContactActivity's list to onItemSelected with header rows
 * subtracted. With two headers, row 5 becomes index 3.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class SelectPhoneContactItemClickListener implements AdapterView.OnItemClickListener {
	final SelectPhoneContactActivity activity;

	SelectPhoneContactItemClickListener(SelectPhoneContactActivity selectphonecontactactivity) {
		activity = selectphonecontactactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemSelected(view, position - activity.listView.getHeaderViewsCount(), activity.adapter);
	}
}
