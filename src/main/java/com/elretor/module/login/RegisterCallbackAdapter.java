/*
 * Bridges register results to the UI: success and failure each post a runnable to the activity's
 * handler, which records the returned RegisterInfo and reacts there; the failure text msg is not
 * passed on.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.RegisterInfo;
import com.elretor.common.bindphone.RegisterListener;

class RegisterCallbackAdapter implements RegisterListener {
    final RegisterActivity activity;

    RegisterCallbackAdapter(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegisterSuccess(final RegisterInfo requestInfo) {
        activity.getMyUIHandler().post(new RegisterSuccessRunnable(this, requestInfo));
    }

    @Override
    public void onRegisterFail(final int code, String msg, final RegisterInfo requestInfo) {
        activity.getMyUIHandler().post(new RegisterFailRunnable(this, requestInfo, code));
    }
}
