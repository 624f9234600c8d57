/*
 * Receives the result of the desktop login authorization. On success it hides the wait dialog and
 * finishes the confirm screen directly. Timeout and failure each post their own task to the
 * activity's UI handler.
 */
package com.elretor.module.config.qrcode;

import com.elretor.contact.callback.ResultCallback;

class LoginPcAuthCallback implements ResultCallback {
    final LoginPcConfirmListener caller;

    LoginPcAuthCallback(LoginPcConfirmListener caller) {
        this.caller = caller;
    }

    @Override
    public void onSuccess() {
        // The dialog is hidden before finish so it does not outlive the activity.
        caller.activity.HideWaitDialog();
        caller.activity.finish();
    }

    @Override
    public void onTimeOut() {
        // On timeout the dialog is hidden with no message.
        caller.activity.getMyUIHandler().post(new LoginPcTimeOutTask(this));
    }

    @Override
    public void onFail(int statusCode, String message) {
        // statusCode and message are not shown; the failure task uses a fixed string.
        caller.activity.getMyUIHandler().post(new LoginPcFailTask(this));
    }
}
