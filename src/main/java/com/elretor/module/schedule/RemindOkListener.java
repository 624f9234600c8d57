/*
 * Applies the reminder chosen in the dialog when OK is clicked. It scans the shared selected
 * flags, copies the matching option's value and text, and closes the dialog.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.util.CSimpleChooseAdapter;

class RemindOkListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
    	// The lowest marked index wins and the loop stops; if nothing is marked, the remind type
    	// and label stay as they were.
    	for(int i=0; i<parent.selected.size(); i++) {
    		// Each flag is a Boolean unboxed here, so selected must hold no nulls.
    		if((Boolean)parent.selected.get(i)) {
    			parent.activity.calendar.setRemindType(((Integer) ((CSimpleChooseAdapter.ChooseItem)parent.options.get(i)).getValue()).intValue());
    			parent.activity.reminderValueView.setText(((CSimpleChooseAdapter.ChooseItem)parent.options.get(i)).getText());
    			break;
    		}
    	}
        // The dialog closes whether or not a choice was applied.
        parent.activity.bottomDialog.dismiss();
    }

    RemindOkListener(RemindClickListener parent)
    {
        super();
        this.parent = parent;
    }

	final RemindClickListener parent;
}
