/*
 * Answers an incoming ring. It shows loading, sets ringing to true and sends response code 1 with
 * empty text. How the click is logged depends on ringType: "1" is reported straight to the app as
 * the user-guide answer event, and any other value goes through the activity's trackEvent.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class RingAnswerClickListener implements View.OnClickListener {
    final WorkRingActivity activity;

    RingAnswerClickListener(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showLoading();
        this.activity.ringing = true;
        IMOApp.getInstance().getWorkMeetingManager().sendRingToUser(this.activity.ringId, 1, "", this.activity.ringType);
        if ("1".equals(this.activity.ringType)) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.user_guide_banling_experience_answer_click));
        } else {
            this.activity.trackEvent(AppUtils.getEnumName(CommonConfig.TrackEvent.after_lunch_a_bell_the_receivers_entered_click));
        }
    }
}
