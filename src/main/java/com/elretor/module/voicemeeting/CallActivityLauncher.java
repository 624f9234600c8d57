/*
 * Reopens CallActivity when the floating voice view is tapped. When not logged in, it starts from
 * the current foreground activity with a fade transition; otherwise it starts from the application
 * object. SINGLE_TOP and CLEAR_TOP bring an existing CallActivity in the task forward instead of
 * stacking a new one.
 */
package com.elretor.module.voicemeeting;

import android.app.Activity;
import android.content.Intent;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.view.FloatVoiceView;

class CallActivityLauncher implements FloatVoiceView.OnClickCallback {
    final CallActivity activity;

    CallActivityLauncher(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        if (!IMOApp.getInstance().loggedIn) {
            Activity currentActivity = IMOApp.getInstance().getCurrentActivity();
            Intent intent = new Intent(currentActivity, CallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            currentActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required here because the application context has no
            // activity task to join.
            Intent intent = new Intent(IMOApp.getInstance(), CallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            IMOApp.getInstance().startActivity(intent);
        }
    }
}
