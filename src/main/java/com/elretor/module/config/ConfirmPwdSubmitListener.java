/*
 * Checks the text typed in ConfirmPwdActivity against the value the login cache returns from
 * getDeviceInfo, and closes the screen on a match. On a mismatch the screen stays open and an
 * alert line appears, with a separate message when the input is shorter than six characters.
 */
package com.elretor.module.config;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;

class ConfirmPwdSubmitListener implements View.OnClickListener {
    final ConfirmPwdActivity activity;

    ConfirmPwdSubmitListener(ConfirmPwdActivity confirmPwdActivity) {
        this.activity = confirmPwdActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.pwdEdit.getText().toString().equals(LocalCacheHelper.getInstance().getLoginCache().getDeviceInfo())) {
            // Only a match returns RESULT_OK to the caller.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return;
        }
        // Length is taken from the untrimmed text, so spaces count; for example, five characters
        // give the too-short message and six wrong characters give the generic error.
        if (this.activity.pwdEdit.getText().toString().length() < 6) {
            this.activity.alertText.setText(this.activity.getResources().getString(R.string.pwd_error_lessof_six));
        } else {
            this.activity.alertText.setText(this.activity.getResources().getString(R.string.pwd_error));
        }
        this.activity.alertText.setVisibility(View.VISIBLE);
    }
}
