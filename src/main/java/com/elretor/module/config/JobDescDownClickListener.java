/*
 * Click handler for the position-description done button: it reports a tracking event, then asks
 * the activity to save the description.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class JobDescDownClickListener implements View.OnClickListener {
    final PosDescActivity activity;

    JobDescDownClickListener(PosDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_personal_imformation_job_description_down_click));
        // The event is reported before saving, so it has already been sent if saving throws.
        this.activity.saveDesc();
    }
}
