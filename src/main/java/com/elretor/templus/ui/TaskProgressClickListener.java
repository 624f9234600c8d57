/*
 * Toggles the bottom dialog for updating task progress, and only when checkCanModify(true) passes
 * and the task is not finished. The dialog and its views are built on the first click and kept on
 * the activity, so later clicks reuse the same seek bar. The activity listens to the seek bar, and
 * the confirm button goes to ProgressConfirmClickListener. Each click shows or hides the dialog,
 * and ProgressSyncRunnable then moves the bar to the task's stored value 300 ms later.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.AppUtils;

class TaskProgressClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TaskProgressClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.checkCanModify(true) && !activity.task.isFinished()) {
            // pendingDialog also serves as the built-once flag; while it stays set, the layout is
            // never inflated again.
            if (activity.pendingDialog == null) {
                activity.pendingDialog = new Dialog(activity, R.style.NewRequestDialogStyle);
                View contentView = activity.getLayoutInflater().inflate(R.layout.update_task_progress, null);
                activity.progressTicksLayout = (LinearLayout) contentView.findViewById(R.id.ll_scale);
                activity.progressDotsLayout = (LinearLayout) contentView.findViewById(R.id.ll_tp_dot);
                activity.progressSeekBar = (SeekBar) contentView.findViewById(R.id.sb_task_progress);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_dot_big);
                // A thumb drawable needs bounds before it is set on the seek bar; here they are 12
                // dp square, converted to pixels.
                drawable.setBounds(0, 0, AppUtils.dpToPxGlobal(12), AppUtils.dpToPxGlobal(12));
                activity.progressSeekBar.setThumb(drawable);
                activity.progressBubbleText = (TextView) contentView.findViewById(R.id.tv_curr_progress);
                activity.progressSeekBar.setOnSeekBarChangeListener(activity);
                activity.confirmButton = (Button) contentView.findViewById(R.id.btn_confirm_update);
                activity.confirmButton.setOnClickListener(new ProgressConfirmClickListener(this));
                contentView.setMinimumWidth(10000);

                // The window attributes are changed and applied through onWindowAttributesChanged
                // so the dialog sits against the bottom of the screen.
                WindowManager.LayoutParams lp = activity.pendingDialog.getWindow().getAttributes();
                lp.x = 0;
                lp.y = -1000;
                lp.gravity = Gravity.BOTTOM;
                activity.pendingDialog.onWindowAttributesChanged(lp);
                activity.pendingDialog.setCanceledOnTouchOutside(true);
                activity.pendingDialog.setContentView(contentView);
            }

            if (activity.pendingDialog.isShowing()) {
                activity.pendingDialog.dismiss();
            } else {
                activity.pendingDialog.show();
                // On show, the bar is set to 1 first and the delayed runnable below then moves it
                // to the task's value. setProgress reports each change of value to the listener,
                // so the activity sees both steps.
                activity.progressSeekBar.setProgress(1);
            }

            // Posted on every click that passes the check, including the click that hides the
            // dialog.
            activity.getMyUIHandler().postDelayed(new ProgressSyncRunnable(this), 300);
        }
    }
}
