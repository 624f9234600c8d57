/*
 * Closes the sign-in screen when its view is tapped.
 */
package com.elretor.module.signwork;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SignWorkActivity activity;

    FinishClickListener(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
