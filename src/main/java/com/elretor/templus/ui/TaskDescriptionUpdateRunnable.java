/*
 * Refreshes the description area from the activity's task. A null or empty intro hides the
 * description text and shows a placeholder instead. The placeholder invites adding a description
 * when checkCanModify(false) allows it and the task is not finished; otherwise it says the
 * description is empty. A non-empty intro is shown and the placeholder is hidden. The title is
 * then reset from the task name.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.R;

class TaskDescriptionUpdateRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    TaskDescriptionUpdateRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String taskIntro = activity.task.getIntro();
        if (taskIntro == null || taskIntro.length() < 1) {
            activity.descEditText.setVisibility(View.GONE);
            if (activity.checkCanModify(false) && !activity.task.isFinished()) {
                activity.addTaskDescText.setVisibility(View.VISIBLE);
                activity.addTaskDescText.setText(activity.getString(R.string.add_task_desc));
            } else {
                activity.addTaskDescText.setVisibility(View.VISIBLE);
                activity.addTaskDescText.setText(R.string.task_desc_is_null);
            }
        } else {
            activity.descEditText.setVisibility(View.VISIBLE);
            activity.descEditText.setText(taskIntro);
            activity.addTaskDescText.setVisibility(View.GONE);
        }

        // Applied in every branch, so the description is capped at three lines whatever it held
        // before.
        activity.descEditText.setMaxLines(3);
        activity.setTitleText(activity.task.getTaskName());
    }
}
