/*
 * Time-picker callback that formats the picked hour and minute with the activity's formatTime and
 * writes the result as segment 1 of the keep-online scope item's left text.
 */
package com.elretor.module.config;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StateSetTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final StateSetActivity activity;

    StateSetTimeSetListener(StateSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.activity.keepOnlineScopeItem.setLeftTextSegment(this.activity.formatTime(hourOfDay, minute), 1);
    }
}
