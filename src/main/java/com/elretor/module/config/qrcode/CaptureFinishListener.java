/*
 * Closes the scan screen when the bound view is tapped.
 */
package com.elretor.module.config.qrcode;

import android.view.View;

class CaptureFinishListener implements View.OnClickListener {
    final CaptureActivity activity;

    CaptureFinishListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
