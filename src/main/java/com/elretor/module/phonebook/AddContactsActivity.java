/*
 * Shows the add-contacts layout and hands its finish button to a FinishClickListener that holds
 * this activity, so a tap there goes through that listener.
 */
package com.elretor.module.phonebook;

import android.widget.Button;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;

public class AddContactsActivity extends FragmentAbsAcitvity {

	@Override
	protected void onInitViews() {
		setContentView(R.layout.activity_addcontacts);
	}

	@Override
	protected void onInitData() {
		Button btn_finish=(Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new FinishClickListener(this));
	
	}

}
