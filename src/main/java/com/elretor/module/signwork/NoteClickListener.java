/*
 * Opens the note panel for a list row when its note area is tapped, handing the row's position and
 * record to the hosting activity, then reports an analytics event. The adapter's context is cast
 * to SignWorkActivity, so the adapter must be created with that activity.
 */
package com.elretor.module.signwork;

import android.annotation.SuppressLint;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class NoteClickListener implements View.OnClickListener {
	final SignListAdapter adapter;
	final int position;
	final SignRecord record;

	NoteClickListener(SignListAdapter adapter, int position, SignRecord record) {
		this.adapter = adapter;
		this.position = position;
		this.record = record;
	}
	
	@SuppressLint("NewApi") 
	public void onClick(View view) {
		((SignWorkActivity)adapter.context).showMarkPanel(this.position, this.record);
		IMOApp.getInstance().reportEvent("client_event", 
				AppUtils.getEnumName(((CommonConfig.TrackEvent)null).work_attendance_note_click));
	}
}
