/*
 * Runs when the skip dialog is confirmed. It reports the event, stops the progress timer so its
 * ticks stop updating the views, opens the main activity group and finishes the search activity,
 * reaching it through the SkipClickListener.
 */
package com.elretor.module.personal;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.util.AppUtils;

class SkipConfirmListener implements View.OnClickListener {
    final SkipClickListener skipListener;

    SkipConfirmListener(SkipClickListener skipListener) {
        this.skipListener = skipListener;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getApp().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_someone_may_know_after_skip_sure_click));
        this.skipListener.activity.progressTimer.cancel();// 停止进度条
        MainActivityGroup.launch(this.skipListener.activity.mContext);
        this.skipListener.activity.finish();
    }

}
