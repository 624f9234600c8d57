/*
 * Cancel button handler: reports action 1 with all date fields zero to the dialog's listener, if
 * one is set, then dismisses the dialog.
 */
package com.elretor.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DateTimePickerDialog dialog;

    CancelClickListener(DateTimePickerDialog dialogArg) {
        dialog = dialogArg;
    }

    @Override
    public void onClick(View v) {
        if (dialog.dateListener != null) {
            dialog.dateListener.onGetDate(1, 0, 0, 0, 0, 0, 0);
        }
        dialog.dismiss();
    }
}
