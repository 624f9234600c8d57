/*
 * Updates the resend label of the dynamic-code screen for one timer tick, showing the seconds left
 * out of 60.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.R;

class DynamicCodeTickRunnable implements Runnable {
    final DynamicCodeTickListener listener;
    final int seconds;

    DynamicCodeTickRunnable(DynamicCodeTickListener listener, int seconds) {
        this.listener = listener;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        String defaultStr = listener.activity.getResources().getString(R.string.resend_code);
        if (listener.activity.resendCodeView.getVisibility() == View.VISIBLE) {
            // Remaining time is 60 minus the tick count, so count 15 shows （45s）; a label that is
            // not visible is left untouched.
            listener.activity.resendCodeView.setText(defaultStr + "（" + (60 - seconds) + "s）");
        }
        // Only a count of exactly 60 restores the plain text, re-enables the label and cancels the
        // countdown.
        if (seconds == 60) { // 倒计时完毕
            listener.activity.resendCodeView.setText(defaultStr);
            listener.activity.resendCodeView.setEnabled(true);
            listener.activity.cancelCountDown();
        }
    }
}
