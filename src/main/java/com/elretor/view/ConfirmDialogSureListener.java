/*
 * Closes the given ConfirmDialog on any click; the dialog installs it as the default confirm
 * handler.
 */
package com.elretor.view;

import android.view.View;

class ConfirmDialogSureListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDialogSureListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
