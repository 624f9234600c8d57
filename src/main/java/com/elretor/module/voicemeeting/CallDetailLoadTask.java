/*
 * Loads the call records for CallDetailActivity and hands them to its adapter. doInBackground
 * picks the query by uid when it is non-zero, otherwise by phone, and turns the records into
 * header and record rows with CallListItem.groupByDate. onResult casts that list back, hides the
 * wait dialog and fills the adapter only when rows exist. Both onComplete and a non-empty result
 * reset callbackId to -1.
 */
package com.elretor.module.voicemeeting;

import com.elretor.database.ChatDataManager;
import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;

import java.util.ArrayList;

class CallDetailLoadTask extends TaskManager.Task {
    final CallDetailActivity activity;

    CallDetailLoadTask(CallDetailActivity activity, TaskManager taskManager) {
        // Task is an inner class of TaskManager, so the superclass constructor must be called
        // through the manager instance it belongs to.
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected void onComplete() {
        activity.callbackId = -1;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ArrayList datas = null;
        AppLog.logError("CallDetailActivity", "onDoInBackground start load");
        // The same rule as the call-back button: uid 0 means the contact is known only by phone.
        if (activity.uid != 0) {
            ArrayList sourceData = ChatDataManager.getInstance().getCallRecordsByUid(activity.uid);
            if (sourceData != null) {
                datas = CallListItem.groupByDate(sourceData);
            }
        } else {
            ArrayList sourceData = ChatDataManager.getInstance().getCallRecordsByPhone(activity.phone);
            if (sourceData != null) {
                datas = CallListItem.groupByDate(sourceData);
            }
        }
        // Logs "null" when the query returned nothing, otherwise the row count including headers.
        AppLog.logError("CallDetailActivity", "onDoInBackground end load datas.size = " + ((Object) datas == null ? "null" : Integer.valueOf(datas.size())));
        return datas;
    }

    @Override
    protected void onResult(Object data) {
        ArrayList result = (ArrayList) data;
        activity.HideWaitDialog();
        // A null or empty result keeps any rows already shown.
        if (result != null && result.size() > 0) {
            activity.callbackId = -1;
            activity.callHistoryAdapter.setData(result);
        }
    }
}
