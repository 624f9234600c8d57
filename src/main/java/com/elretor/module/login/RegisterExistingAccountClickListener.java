/*
 * Confirm handler for the number-exists dialog: builds a bundle with bundleType 2 and uAccount
 * taken from the failed response's number, then launches LoginActivity with it.
 */
package com.elretor.module.login;

import android.os.Bundle;
import android.view.View;

class RegisterExistingAccountClickListener implements View.OnClickListener {
    final RegisterFailRunnable failRunnable;

    RegisterExistingAccountClickListener(RegisterFailRunnable failRunnable) {
        this.failRunnable = failRunnable;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundleType", 2);
        bundle.putString("uAccount", failRunnable.response.getNumber());
        LoginActivity.launchWithBundle(failRunnable.listener.activity.mContext, bundle);
    }
}
