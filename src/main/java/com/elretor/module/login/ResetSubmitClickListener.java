/*
 * Click handler that passes the reset screen's next button press to the activity's onNextClick
 * method.
 */
package com.elretor.module.login;

import android.view.View;

class ResetSubmitClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetSubmitClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onNextClick();
    }
}
