/*
 * Runnable that stores the successful RegisterInfo as the activity's requestInfo before calling
 * onRegisterSuccess, so that method and the later login result handling can read it.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.RegisterInfo;

class RegisterSuccessRunnable implements Runnable {
    final RegisterCallbackAdapter listener;
    final RegisterInfo response;

    RegisterSuccessRunnable(RegisterCallbackAdapter listener, RegisterInfo response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        listener.activity.requestInfo = response;
        listener.activity.onRegisterSuccess();
    }
}
