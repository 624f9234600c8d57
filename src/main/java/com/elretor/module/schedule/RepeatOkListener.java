/*
 * Applies the repetition chosen in the dialog when OK is clicked. It resets the repeat type, then
 * takes the first marked option's value and text.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.util.CSimpleChooseAdapter;

class RepeatOkListener
    implements android.view.View.OnClickListener
{
    public void onClick(View view)
    {
    	// Unlike the reminder OK listener, this one dismisses the dialog before applying the
    	// choice.
    	parent.activity.bottomDialog.dismiss();
    	// Resetting to 1 first means no marked option leaves the type at 1, though the label is
    	// not updated in that case.
    	parent.activity.calendar.setRepeatType(1);
    	for(int i=0; i<parent.selected.size(); i++) {
    		// The lowest marked index wins; options and selected are index-aligned by
    		// RepeatClickListener.
    		if((Boolean)parent.selected.get(i)) {
    			parent.activity.calendar.setRepeatType(((Integer) ((CSimpleChooseAdapter.ChooseItem)parent.options.get(i)).getValue()).intValue());
    			parent.activity.repeatValueView.setText(((CSimpleChooseAdapter.ChooseItem)parent.options.get(i)).getText());
    			break;
    		}
    	}
    }

    RepeatOkListener(RepeatClickListener parent)
    {
        super();
        this.parent = parent;
    }

	final RepeatClickListener parent;
}
