/*
 * A tap first closes an open remark panel. Only when no panel is shown does it start signing in.
 */
package com.elretor.module.signwork;

import android.view.View;

class SignActionClickListener implements View.OnClickListener {
    final SignWorkActivity activity;

    SignActionClickListener(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isMarkPanelShown()) {
            activity.hideMarkPanel();
        } else {
            activity.onSignIn();
        }
    }
}
