/*
 * UI-thread task for a failed authorization: it hides the wait dialog and shows the login_failed
 * toast, leaving the screen open.
 */
package com.elretor.module.config.qrcode;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class LoginPcFailTask implements Runnable {
    final LoginPcAuthCallback callback;

    LoginPcFailTask(LoginPcAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.caller.activity.HideWaitDialog();
        ToastUtil.showLongToast(callback.caller.activity.getApplicationContext(), callback.caller.activity.getResources().getString(R.string.login_failed));
    }
}
