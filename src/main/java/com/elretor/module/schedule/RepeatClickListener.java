/*
 * Opens the repeat choice dialog for the schedule being edited. It reloads its own copy of the
 * repeat options and pre-marks the entry matching the current repeat type. It then shows the
 * shared bottom dialog with fresh none and OK listeners bound to these lists.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

import java.util.ArrayList;

class RepeatClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
    	IMOApp.getInstance().reportEvent("client_event", 
    			AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_repeat));
    	
		activity.showBottomDialog(IMOApp.getInstance().getString(R.string.repeat),
				new RepeatNoneListener(this), new RepeatOkListener(this));

		options.clear();
		selected.clear();
    	// The copy in options is what RepeatOkListener indexes into, so it must match the list
    	// given to the adapter.
    	options.addAll(activity.repeatOptions);
    	activity.dialogAdapter.setItems(activity.repeatOptions, selected);

		// Repeat type 1 is what RepeatNoneListener stores and is left unmarked; any other type t
		// maps to option index t - 2, so type 3 marks index 1.
		if(activity.calendar.getRepeatType() != 1) {
			// set(...) needs selected to already hold an entry at that index.
			selected.set(activity.calendar.getRepeatType() - 2, true);
		}

		activity.dialogAdapter.setSingleChoice(false);
    	activity.bottomDialog.show();
    }

    RepeatClickListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
        options = new ArrayList();
        selected = new ArrayList();
    }

	final CCalendarActivity activity;

    ArrayList options;

	ArrayList selected;
}
