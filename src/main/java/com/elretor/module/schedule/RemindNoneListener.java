/*
 * Clears the schedule's reminder when the dialog's none button is clicked. It stores -1 as the
 * remind type, shows the no-data label and closes the dialog.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;

class RemindNoneListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
    	// -1 is what this listener stores for no reminder; RemindClickListener then finds no
    	// matching option to pre-mark.
    	parent.activity.calendar.setRemindType(-1);
    	parent.activity.reminderValueView.setText(parent.activity.getResources().getString(R.string.no_data_1));
        parent.activity.bottomDialog.dismiss();
    }

    RemindNoneListener(RemindClickListener parent)
    {
        super();
        this.parent = parent;
    }

	final RemindClickListener parent;
}
