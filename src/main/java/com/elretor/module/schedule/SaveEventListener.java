/*
 * Validates the schedule form and starts a save when the save button is clicked. It checks title
 * and times, copies form values into the edited calendar and splits attendees into members and
 * outer users. It then either reports an unchanged edit to the UI handler or starts a save task
 * and shows a waiting dialog. It reads and writes the activity's shared calendar, so earlier
 * listeners must have filled its times.
 */
package com.elretor.module.schedule;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class SaveEventListener implements View.OnClickListener {
    final CCalendarActivity activity;

    SaveEventListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        try
        {
        	// An empty title stops the save before the calendar is touched.
        	if (TextUtils.isEmpty(activity.contentEdit.getText())) {
        		Toast.makeText(activity, IMOApp.getInstance().getString(R.string.title_must_not_empty), Toast.LENGTH_SHORT).show();
        		return ;
        	}
        	
            long beginTime = activity.calendar.getBeginTime();
            long endTime= activity.calendar.getEndTime();

            AppLog.logError("CCalendarActivity", "to save calendar, beginTime:" + beginTime + ", endTime:" + endTime);
            // Times are in seconds; equal begin and end are rejected too, so 1000 to 1000 fails
            // while 1000 to 1001 passes.
            if (endTime <= beginTime) {
            	Toast.makeText(activity, IMOApp.getInstance().getString(R.string.endtime_must_later_than_starttime), Toast.LENGTH_SHORT).show();
            	return ;
            } else {
            	activity.calendar.setTitle(activity.contentEdit.getText().toString());
            	activity.calendar.setAllDay(activity.fullDayCheck.isChecked());

				// The all-day flag is recomputed from the checkbox just above, so the increment
				// follows the visible state.
				if(activity.calendar.isAllDay()) {
					// For all-day schedules the stored begin time is one second after the value
					// checked above, for example 1000 becomes 1001.
					beginTime++;
				}

				activity.calendar.setBeginTime(beginTime);
            	activity.calendar.setEndTime(endTime);
            	
            	List uiData = activity.attendeesView.getUsers();
            	// Both attendee lists are cleared first so repeated save clicks do not pile up
            	// duplicates.
            	activity.calendar.getMembers().clear();
            	activity.calendar.getOuterUsers().clear();
            	// A new random UUID is assigned on every save attempt that reaches this point.
            	activity.calendar.setUuid(UUID.randomUUID().toString());
            	for (Iterator iterator = uiData.iterator(); iterator.hasNext();) {
                	UserBaseInfo baseInfo = (UserBaseInfo)iterator.next();
            		// Users with a non-zero cid become members; a cid of 0 is turned into an outer
            		// user carrying only name and account.
            		if (baseInfo.getCid() != 0) {
            			activity.calendar.getMembers().add(baseInfo);
            		} else {
            			COuterSystemUser systemUser = new COuterSystemUser();
        				systemUser.name = baseInfo.getName();
        				systemUser.account = baseInfo.getUserAccount();
        				activity.calendar.getOuterUsers().add(systemUser);
            		}
                }
           }
        }
        catch(Exception e)
        {
            // Any exception is only printed; the method goes on to the attendee check with
            // whatever state was built so far.
            e.printStackTrace();
        }
        // At least one member or outer user is required; this check runs after the title and time
        // checks have passed.
        if ((activity.calendar.getMembers().size() <= 0)
        	&& (activity.calendar.getOuterUsers().size() <= 0)) {
        	Toast.makeText(activity, IMOApp.getInstance().getString(R.string.executor_must_not_empty), Toast.LENGTH_SHORT).show();
			return ;
        }

        // An edit equal to the original skips the save and only sends message code 2 to the
        // activity's UI handler.
        if ((activity.isModify)&&(activity.calendar.isSameAs(activity.originalCalendar))) {
            activity.getMyUIHandler().obtainMessage(2, 0, 0, null).sendToTarget();
        } else {
        	// The returned request id is kept on the activity, where a later reply can be matched
        	// to this save.
        	activity.pendingRequestId = IMOApp.getInstance().getCalendarLogic().startSaveTask(activity.calendar);
	        if (activity.isModify) {
	        	activity.ShowWaitingDialog(IMOApp.getInstance().getString(R.string.schedule_modify_ongoing));
	        } else {
	        	activity.ShowWaitingDialog(IMOApp.getInstance().getString(R.string.schedule_create_ongoing));
	        }
        }
    }
}
