/*
 * Opens task details for a tapped notice row, or tells the user the task is gone. Null items and
 * executor rows are ignored. A notice of operator type 2 shows the already-deleted toast;
 * otherwise the task id held in the notice content is looked up with ChatDataManager.queryTask
 * using type 2.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.util.ToastUtil;

/**
 * 查看任务详情监听器
 */
class TaskNotificationItemClickListener implements AdapterView.OnItemClickListener {
    final TaskNotificationActivity activity;

    TaskNotificationItemClickListener(TaskNotificationActivity taskNotificationActivity) {
        activity = taskNotificationActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        TaskNoticeInfo notice = (TaskNoticeInfo) parent
                .getItemAtPosition(position);
        // Executor rows are the adapter's new-notice labels and have no task to open.
        if (notice != null && !notice.isExecutor()) {
            if (notice.getOperatorType() == 2) {
                ToastUtil.showCustomToastDetailRes(
                        activity.getApplicationContext(),
                        R.string.task_already_delete, 0, false);
            } else {
                Object task = ChatDataManager.getInstance()
                        .queryTask(notice.getContent(), 2);
                // Only a null lookup result opens TaskDetailsInfoActivity with the content as
                // taskId; a found record shows the same already-deleted toast as type 2.
                if (task == null) {
                    Intent intent = new Intent(activity.mContext,
                            TaskDetailsInfoActivity.class);
                    intent.putExtra("taskId", notice.getContent());
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCustomToastDetailRes(activity.getApplicationContext(),
                            R.string.task_already_delete, 0, false);
                }
            }
        }
    }
}
