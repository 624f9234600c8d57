/*
 * Confirms a new deadline picked in the date dialog. The label is first rewritten from the year,
 * month and day that DatePickedListener stored on the activity, this time with no weekday, and an
 * event is logged. The picker's time is then checked. Zero or less, or a time on or after the
 * cutoff, shows an invalid-time toast and leaves the dialog open. Any other time is sent to the
 * manager as the task's deadline, after which the dialog closes and loading shows.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.templus.datepicker.MyDatePicker;
import com.elretor.util.ToastUtil;

import java.util.Date;

class EndTimeConfirmListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;
    final TextView dateView;
    final MyDatePicker picker;
    final Dialog dialog;

    EndTimeConfirmListener(TaskDetailsInfoActivity activity, TextView dateView, MyDatePicker picker, Dialog dialog) {
        this.activity = activity;
        this.dateView = dateView;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Uses the same padding as DatePickedListener: stored 2024, 3, 5 gives 2024-03-05.
        if (activity.selectedIndex < 10 && activity.retryCount < 10) {
            dateView.setText(activity.itemCount + "-0" + activity.selectedIndex + "-0" + activity.retryCount);
        } else if (activity.selectedIndex >= 10 && activity.retryCount < 10) {
            dateView.setText(activity.itemCount + "-" + activity.selectedIndex + "-0" + activity.retryCount);
        } else if (activity.selectedIndex < 10 && activity.retryCount >= 10) {
            dateView.setText(activity.itemCount + "-0" + activity.selectedIndex + "-" + activity.retryCount);
        } else {
            dateView.setText(activity.itemCount + "-" + activity.selectedIndex + "-" + activity.retryCount);
        }

        // Logged on every confirm tap, including taps whose time is then rejected.
        IMOApp.getApp().logEvent("client_event", "task_modify_endtime");

        if (picker.getTime() <= 0L) {
            ToastUtil.showCustomToastDetailRes(activity.getApplicationContext(), R.string.please_select_valid_time, 0, false);
        } else {
            // Deadlines on or after 2038-01-01 are rejected
            Date earliest = new Date(138, 0, 1);
            // The Date built above counts years from 1900 and months from 0 in the device's
            // default time zone, so the exact cutoff instant depends on that zone.
            if (picker.getTime() >= earliest.getTime()) {
                ToastUtil.showCustomToastDetailRes(activity.getApplicationContext(), R.string.please_select_valid_time, 0, false);
            } else {
                IMOApp.getApp().getTeamplusManager().updateTaskDeadline(activity.taskId, picker.getTime());
                dialog.dismiss();
                activity.showLoading("");
            }
        }
    }
}
