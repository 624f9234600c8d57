/*
 * Removes the attached task file: it reports a click event, clears activity.taskFile and hides the
 * file layout. The event depends on the activity's from value. convertAudio picks the
 * voice-conversion event, and anything else, including null, picks the add-description event.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.common.CommonConfig.TrackEvent;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class TaskInputClickListener implements View.OnClickListener {
    final TasKCreaterFragmentActivity activity;

    TaskInputClickListener(TasKCreaterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("convertAudio".equals(activity.from)) {
            IMOApp.getApp().reportEvent("client_event",
                    AppUtils.getEnumName(TrackEvent.voice_exchange_to_task_then_exchange_to_task_delete_the_attachment_click));
        } else {
            IMOApp.getApp().reportEvent("client_event",
                    AppUtils.getEnumName(TrackEvent.task_tab_add_description_click));
        }
        activity.taskFile = null;
        activity.taskFileLayout.setVisibility(View.GONE);
    }

}
