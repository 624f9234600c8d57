/*
 * Toggles the select-all check box on the meeting creation screen and records a tracking event for
 * the click.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.util.AppUtils;

/**
 * Description : 选择所有人
 */
class SelectAllClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    SelectAllClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The check box is toggled before the event is tracked, so the tracking runs after the
        // state change.
        activity.selectAllCheckBox.toggle();//切换CheckBox的状态
        activity.trackEvent(AppUtils.getEnumName(CommonConfig.TrackEvent.select_all_the_members_while_launch_a_meeting_click));
    }
}
