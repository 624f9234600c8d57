/*
 * Background load of the recent-call list for RecentCallActivity, with results written straight
 * into the activity's fields. doInBackground reads records from ChatDataManager and stores phone
 * contacts on the activity. It then fills names and call counts and asks the voice meeting manager
 * to request history if due. onResult hides the wait dialog, copies the records into callRecords,
 * hands them to the adapter and switches between the list and the empty view. pendingTaskId goes
 * back to -1 on both result and completion, so the activity no longer treats this task as pending.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.util.TaskManager;

import java.util.ArrayList;

class CallHistoryTask extends TaskManager.Task
{
    final RecentCallActivity activity;

    CallHistoryTask(RecentCallActivity activity, TaskManager taskManager)
    {
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return loadInBackground((Void[])params);
    }

    @Override
    protected void onResult(Object result)
    {
        applyResult((ArrayList)result);
    }

    @Override
    protected void onComplete()
    {
        activity.pendingTaskId = -1;
    }

    protected ArrayList loadInBackground(Void... params)
    {
        ArrayList _records = ChatDataManager.getInstance().getRecentCalls();
        // contacts must be set before matchContactNames runs, because that method searches them
        // for each phone-only record.
        activity.contacts = IMOApp.getInstance().getContactManager().getPhoneContacts();
        activity.matchContactNames(_records);
        activity.fillCallCounts(_records);
        IMOApp.getInstance().getVoiceMeetingManager().requestCallHistoryIfDue();
        return _records;
    }

    protected void applyResult(ArrayList records)
    {
        activity.HideWaitDialog();
        if (records != null)
        {
            activity.callRecords.clear();
            activity.callRecords.addAll(records);
            activity.adapter.setItems(activity.callRecords);
            activity.adapter.notifyDataSetChanged();
        }
        activity.pendingTaskId = -1;
        if (activity.callRecords.size() == 0)
        {
            activity.ivEmptyIcon.setVisibility(View.VISIBLE);
            activity.lvRecentCall.setVisibility(View.GONE);
        }
        else
        {
            activity.ivEmptyIcon.setVisibility(View.GONE);
            activity.lvRecentCall.setVisibility(View.VISIBLE);
        }
    }
}
