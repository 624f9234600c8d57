/*
 * Confirm handler for the number-exists dialog after phone verification: launches LoginActivity
 * with bundleType 2 and uAccount set to the message field, which holds the mobile number passed in
 * by the verify callback.
 */
package com.elretor.module.login;

import android.os.Bundle;
import android.view.View;

class RegisterExistingAccountLoginClickListener implements View.OnClickListener {
    final RegisterVerifyPhoneFailRunnable failRunnable;

    RegisterExistingAccountLoginClickListener(RegisterVerifyPhoneFailRunnable failRunnable) {
        this.failRunnable = failRunnable;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundleType", 2);
        bundle.putString("uAccount", failRunnable.message);
        LoginActivity.launchWithBundle(failRunnable.callback.activity.mContext, bundle);
    }
}
