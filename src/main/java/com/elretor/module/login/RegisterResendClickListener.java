/*
 * Click handler for resending the register code: isThirdLogin is set so
 * RegisterVerifyPhoneCallback skips postToUi on the next success, then a new code is requested,
 * the countdown starts and the label shows 60 seconds, grey and disabled.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.R;

class RegisterResendClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterResendClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isThirdLogin = true;
        activity.registerApi.verifyPhone(activity.phoneNumber, true);
        activity.startCountdown();
        String.format(activity.getResources().getString(R.string.enter_phone_code), activity.phoneNumber);
        activity.resendText.setText(activity.getResources().getString(R.string.resend_code) + "（60s）");
        activity.resendText.setTextColor(activity.getResources().getColor(R.color.dark_gray));
        activity.resendText.setEnabled(false);
    }
}
