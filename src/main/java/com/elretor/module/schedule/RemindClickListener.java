/*
 * Opens the reminder choice dialog for the schedule being edited. It snapshots the activity's
 * reminder options into its own list and pre-marks the option matching the current remind type. It
 * then shows the shared bottom dialog. The none and OK listeners created here read these same
 * options and selected lists, so they stay index-aligned.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.CSimpleChooseAdapter;

import java.util.ArrayList;

class RemindClickListener implements View.OnClickListener {

    public void onClick(View view)
    {
    	IMOApp.getInstance().reportEvent("client_event", 
    			AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_remind));
    	
		// Fresh none and OK listeners are created on each click, all bound to this object's lists.
		activity.showBottomDialog(IMOApp.getInstance().getString(R.string.reminder),
				new RemindNoneListener(this), new RemindOkListener(this));

    	// The options list is refilled on each open so it matches whatever reminderOptions holds
    	// now.
    	options.clear();
    	options.addAll(activity.reminderOptions);

    	selected.clear();

    	// The adapter gets this object's lists, so marks it toggles are the ones RemindOkListener
    	// reads later.
    	activity.dialogAdapter.setItems(options, selected);
    	activity.dialogAdapter.setSingleChoice(false);

		// Every option whose value equals the current remind type is marked; if none matches,
		// nothing is marked.
		for(int i=0; i<options.size(); i++) {
			if(((Integer) ((CSimpleChooseAdapter.ChooseItem)options.get(i)).getValue()).intValue() == activity.calendar.getRemindType()) {
				// set(i, ...) needs selected to already hold an entry at index i at this point.
				selected.set(i, true);
			}
		}
		
		activity.bottomDialog.show();
    }

    RemindClickListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
        options = new ArrayList();
        selected = new ArrayList();
    }
    
	final CCalendarActivity activity;

	/**
	 * Parallel to selected by index.
	 */
	ArrayList options;

	ArrayList selected;
}
