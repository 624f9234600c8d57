/*
 * Handles the third preset refuse reason. It reports its click event, cancels the refuse dialog
 * when present and shows loading. It then sets ringing to false and sends response code 3 for this
 * ring id and type with the third refuse text.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class RefuseReason3ClickListener implements View.OnClickListener {
    final WorkRingActivity activity;

    RefuseReason3ClickListener(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_calling_page_not_join_in_reason_3_click));
        if (this.activity.refuseDialog != null) {
            this.activity.refuseDialog.cancel();
        }
        this.activity.showLoading();
        this.activity.ringing = false;
        IMOApp.getInstance().getWorkMeetingManager().sendRingToUser(this.activity.ringId, 3, this.activity.getResources().getString(R.string.refuse_text_3), this.activity.ringType);
    }
}
