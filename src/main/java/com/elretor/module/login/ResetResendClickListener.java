/*
 * Click handler for resending the reset code: isVerified is set so ResetVerifyPhoneCallback skips
 * postToUi on the next success, then a new code is requested, the countdown starts, the label
 * shows 60 seconds disabled and a click event is reported.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;

class ResetResendClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetResendClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isVerified = true;
        activity.registerApi.verifyPhone(activity.phoneNumber, true);
        activity.startCountdown();
        String.format(activity.getResources().getString(R.string.enter_phone_code), activity.phoneNumber);
        activity.resendText.setText(activity.getResources().getString(R.string.resend_code) + "（60s）");
        activity.resendText.setEnabled(false);
        IMOApp.getInstance().reportEvent("client_event", "findpwd_get_verify_again_link_click");
    }
}
