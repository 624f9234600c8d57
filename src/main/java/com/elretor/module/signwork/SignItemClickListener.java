package com.elretor.module.signwork;

import android.view.View;
import android.widget.AdapterView;

class SignItemClickListener implements AdapterView.OnItemClickListener {
	
	SignItemClickListener(SignWorkActivity paramSignWorkActivity)
	{
		this.activity = paramSignWorkActivity;
	}
	
	final SignWorkActivity activity;
	/**
	 * Tapping any row only closes the note panel. Position and id are ignored.
	 */
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		this.activity.hideMarkPanel();
	}
}
