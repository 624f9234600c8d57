/*
 * Clears the chosen deadline: it empties timeText, shows timeDescText again and dismisses the date
 * dialog.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.view.View;

class DateClearClickListener implements View.OnClickListener {

    final TasKCreaterFragmentActivity activity;
    final Dialog dialog;

    DateClearClickListener(TasKCreaterFragmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.timeText.setText("");
        // DateConfirmClickListener hides this view, so clearing has to restore it.
        activity.timeDescText.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }
}
