/*
 * Background thread that loads one page of up to ten notices from ChatDataManager, hands it to the
 * activity's updateList, then posts it to the UI handler. A refresh reloads the last seen
 * notification id, resets the task manager and fetches the newest notices, while a load-more
 * fetches the notices before the adapter's last id. The message uses what 1 for a refresh and 2
 * for a load-more, with the list as obj.
 */
package com.elretor.templus.ui;

import android.os.Handler;
import android.os.Message;

import com.elretor.database.ChatDataManager;
import com.elretor.message.model.TaskNoticeInfo;

import java.util.List;

class TaskNotificationLoadThread extends Thread {
    final TaskNotificationActivity activity;

    final boolean refresh;

    TaskNotificationLoadThread(TaskNotificationActivity taskNotificationActivity,
                               boolean refresh) {
        super();
        activity = taskNotificationActivity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        try {
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long maxId = 0;
        if (!refresh) {
            // With adapter rows ending at id 31, the next page is up to ten notices before 31.
            maxId = activity.adapter.getLastItemId();
        }
        List<TaskNoticeInfo> results;
        if (refresh) {
            activity.lastNotificationId = activity.loadLastNotificationId();
            activity.taskManager.reset();
            results = ChatDataManager.getInstance().getLatestNotices(10);
        } else {
            results = ChatDataManager.getInstance().getNoticesBefore(maxId, 10);
        }

        activity.updateList(results);

        Handler uiHandler = activity.getMyUIHandler();
        Message message = Message.obtain();
        if (refresh) {
            // After a refresh, the first result's client message id is saved as the new last
            // notification id; an empty result keeps the old value.
            if (results.size() > 0) {
                TaskNoticeInfo notice = results.get(0);
                activity.saveLastNotificationId(notice.getClientMsgId());
            }
            message.what = 1;
        } else {
            message.what = 2;
        }
        message.obj = results;
        uiHandler.sendMessage(message);
    }
}
