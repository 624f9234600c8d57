/*
 * Sends an urge for the current task at most once per five-minute quiet period, counted in seconds
 * since the previous tap.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

/**
 * 任务详情-催  按钮监听器
 */
class TaskDetailsUrgeListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TaskDetailsUrgeListener(TaskDetailsInfoActivity taskDetailsInfoActivity) {
        activity = taskDetailsInfoActivity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_taskdetail_hurry_click));
        long currentTime = System.currentTimeMillis() / 1000;
        // Counts whole minutes since urgeTime: with urgeTime 1000 and now 1200 the result is 3, so
        // only a toast is shown.
        long min = (currentTime - activity.urgeTime) / 60;
        // The timestamp is updated before the check, so every tap, even a throttled one, restarts
        // the five minutes.
        activity.task.setUrgeTime(currentTime);
        activity.urgeTime = currentTime;
        if (min < 5) {
            ToastUtil.showCustomToastView(activity, "歇一会再催吧", "", 0, false);
        } else {
            IMOApp.getInstance().getTeamplusManager().urgeTask(activity.task.getTaskId());
        }
    }
}
