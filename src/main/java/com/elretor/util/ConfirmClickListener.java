/*
 * Confirm button handler: passes action 0 and the date and time last stored by
 * DatePickerChangeListener to the dialog's listener, if one is set, then dismisses the dialog.
 */
package com.elretor.util;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DateTimePickerDialog dialog;

    ConfirmClickListener(DateTimePickerDialog dialogArg) {
        dialog = dialogArg;
    }

    @Override
    public void onClick(View v) {
        if (dialog.dateListener != null) {
            dialog.dateListener.onGetDate(0, dialog.year, dialog.month, dialog.day, dialog.weekday,
                    dialog.hour, dialog.minute);
        }
        dialog.dismiss();
    }
}
