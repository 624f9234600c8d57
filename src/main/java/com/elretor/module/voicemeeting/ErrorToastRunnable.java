/*
 * Shows a short toast with "error " followed by the code. As a Runnable it can be posted to the
 * thread that owns the activity's UI.
 */
package com.elretor.module.voicemeeting;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
    final CallActivity activity;
    final int errorCode;

    ErrorToastRunnable(CallActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    public void run() {
        Toast.makeText(activity, "error " + this.errorCode, Toast.LENGTH_SHORT).show();
    }
}
