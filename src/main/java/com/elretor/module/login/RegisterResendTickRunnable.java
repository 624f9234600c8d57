/*
 * Updates the register screen's resend label for one tick of the 60-second countdown.
 */
package com.elretor.module.login;

import android.graphics.Color;
import android.view.View;

import com.elretor.R;

class RegisterResendTickRunnable implements Runnable {
    final RegisterResendTickListener listener;
    final int seconds;

    RegisterResendTickRunnable(RegisterResendTickListener listener, int seconds) {
        this.listener = listener;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        String defaultStr = listener.activity.getResources().getString(R.string.resend_code);
        if (listener.activity.resendText.getVisibility() == View.VISIBLE) {
            // Shows 60 minus the tick count, so count 58 gives （2s）; the label is only touched
            // while visible.
            listener.activity.resendText.setText(defaultStr + "（" + (60 - seconds) + "s）");
        }
        // At exactly 60 the plain text returns in rgb(34, 168, 253), the label is re-enabled and
        // stopCountdown is called.
        if (seconds == 60) { // 倒计时完毕
            listener.activity.resendText.setText(defaultStr);
            listener.activity.resendText.setTextColor(Color.rgb(34, 168, 253));
            listener.activity.resendText.setEnabled(true);
            listener.activity.stopCountdown();
        }
    }
}
