/*
 * Sets up the form for starting a class meeting: a topic field, a select-all box, a person picker
 * and a launch button. They sit under a title bar whose left-button clicks go to
 * LunchWorkMeetingCloseListener.
 */
package com.elretor.module.workmeeting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.view.PersonView;

public class LunchWorkMeeting extends AbsBaseActivity{
	private EditText topicEdit;
	private CheckBox selectAllBox;
	private PersonView personView;
	private Button lunchButton;
	
	@Override
	protected void installViews() {
		// The view lookups below need this layout to be set first.
		setContentView(R.layout.lunch_work_meeting);
		mTitleBar.setLeftTextAndTitle("取消", "发起班会");
		topicEdit = (EditText) findViewById(R.id.et_topical);
		selectAllBox = (CheckBox) findViewById(R.id.cb_select_all);
		personView = (PersonView) findViewById(R.id.pv_pick_persons);
		lunchButton = (Button) findViewById(R.id.btn_lunch);
		
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new LunchWorkMeetingCloseListener(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
}
