/*
 * UI-thread task for a timed-out authorization; it only hides the wait dialog.
 */
package com.elretor.module.config.qrcode;

class LoginPcTimeOutTask implements Runnable {
    final LoginPcAuthCallback callback;

    LoginPcTimeOutTask(LoginPcAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.caller.activity.HideWaitDialog();
    }
}
