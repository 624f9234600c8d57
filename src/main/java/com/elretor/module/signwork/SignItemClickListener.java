/*
 * Tapping any row of the sign list closes the note panel; position and id are ignored.
 */
package com.elretor.module.signwork;

import android.view.View;
import android.widget.AdapterView;

class SignItemClickListener implements AdapterView.OnItemClickListener {
	
	SignItemClickListener(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.hideMarkPanel();
	}
}
