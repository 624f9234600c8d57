/*
 * Reads the ring records for the activity's groupId from ChatDataManager and pushes them into the
 * activity's adapter, then refreshes the list.
 */
package com.elretor.module.workmeeting;

import com.elretor.database.ChatDataManager;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;

import java.util.List;

/**
 * Description : 读取Record列表的Task
 */
class LoadRecordListTask implements Runnable {

    final WorkMeetingRecodeActivity activity;

    LoadRecordListTask(WorkMeetingRecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<WorkRingRecentItem> result = ChatDataManager.getInstance().getRingRecords(activity.groupId);
        // A null or empty result leaves the adapter's current items untouched rather than clearing
        // the list.
        if(null != result && result.size() > 0){
            activity.adapter.updateItems(result);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
