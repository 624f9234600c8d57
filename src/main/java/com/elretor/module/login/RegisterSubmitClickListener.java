/*
 * Click handler that hands the register screen's submit button press to the activity's submitStep
 * method.
 */
package com.elretor.module.login;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitStep();
    }
}
