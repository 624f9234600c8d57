/*
 * Closes the wrapped dialog by dismissing it on click, so its cancel listener does not run.
 */
package com.elretor.util;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissOkListener implements View.OnClickListener {
    final AlertDialog dialog;

    DialogDismissOkListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
