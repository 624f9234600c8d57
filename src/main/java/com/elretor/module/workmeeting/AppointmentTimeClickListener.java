/*
 * Click handler for the appointment-time row of the meeting creator. It calls the activity's
 * showPersonRemoveDialog and then records the select-appointment-time click event.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.util.AppUtils;

class AppointmentTimeClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    AppointmentTimeClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showPersonRemoveDialog();
        this.activity.trackEvent(AppUtils.getEnumName(CommonConfig.TrackEvent.select_an_appointment_time_while_launch_a_meeting_click));
    }
}
