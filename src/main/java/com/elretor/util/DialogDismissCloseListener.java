/*
 * Dismisses the wrapped dialog on click, which closes it without running its cancel listener.
 */
package com.elretor.util;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissCloseListener implements View.OnClickListener {
    final AlertDialog dialog;

    DialogDismissCloseListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
