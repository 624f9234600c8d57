/*
 * Text-link handler on the ring screen. It shows the refuse-reason dialog when one exists, then
 * logs the click: ringType "1" reports the user-guide text event directly to the app, and any
 * other value uses the activity's trackEvent.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class RingGuideClickListener implements View.OnClickListener {
    final WorkRingActivity activity;

    RingGuideClickListener(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.refuseDialog != null) {
            this.activity.refuseDialog.show();
        }
        if ("1".equals(this.activity.ringType)) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.user_guide_banling_experience_text_click));
        } else {
            this.activity.trackEvent(AppUtils.getEnumName(CommonConfig.TrackEvent.after_lunch_a_bell_the_receivers_text_click));
        }
    }
}
