/*
 * Closes CallDetailActivity when its back or close view is tapped.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final CallDetailActivity activity;

    FinishClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
