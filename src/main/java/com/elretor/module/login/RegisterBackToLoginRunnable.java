/*
 * Runnable that opens LoginActivity through its launch helper, passing false, from the register
 * screen's context.
 */
package com.elretor.module.login;

class RegisterBackToLoginRunnable implements Runnable {
    final RegisterActivity activity;

    RegisterBackToLoginRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.launch(activity.mContext, false);
    }
}
