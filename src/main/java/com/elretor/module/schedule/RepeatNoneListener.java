/*
 * Clears the schedule's repetition when the dialog's none button is clicked. It sets repeat type
 * 1, shows the no-data label and closes the dialog.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;

class RepeatNoneListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
    	// Type 1 is the value RepeatClickListener leaves unmarked when it reopens the dialog.
    	parent.activity.calendar.setRepeatType(1);
    	parent.activity.repeatValueView.setText(parent.activity.getResources().getString(R.string.no_data_1));
        parent.activity.bottomDialog.dismiss();
    }

    RepeatNoneListener(RepeatClickListener parent)
    {
        super();
        this.parent = parent;
    }

	final RepeatClickListener parent;
}
