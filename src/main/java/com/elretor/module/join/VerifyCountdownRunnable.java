/*
 * Updates the countdown on the get-verify-code button on the UI thread for one timer tick.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;

class VerifyCountdownRunnable implements Runnable
{
    final VerifyCountdownListener parent;

    final int position;

    VerifyCountdownRunnable(VerifyCountdownListener parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void run()
    {
        @SuppressWarnings("unused")
        String rawLabel = parent.activity.getResources().getString(R.string.get_verify_number);
        // The label shows 60 minus position inside full-width parentheses, so position 45 reads
        // 15s. The label changes only while the button is visible.
        if (View.VISIBLE == parent.activity.getVerifyButton.getVisibility())
            parent.activity.getVerifyButton.setText(parent.activity.getResources().getString(R.string.reloading1)
                    + "（" + (60 - position)
                    + "s）");
        // At position 60 the label briefly reads 0s before resetVerifyButton restores the button.
        if (60 == position)
        {
            parent.activity.resetVerifyButton();
        }
    }
}
