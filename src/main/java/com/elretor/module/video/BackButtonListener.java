/*
 * Click handler for the video recording screen's title-bar back button; it asks the application
 * object to open the main activity, using the recording activity's context.
 */
package com.elretor.module.video;

import android.content.Context;
import android.view.View;

import com.elretor.global.IMOApp;

class BackButtonListener implements View.OnClickListener {
    final VideoRecordingActivity activity;
    BackButtonListener(VideoRecordingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        IMOApp.getInstance().goMainActivity(activity.mContext);
    }
}
