/*
 * Calls cancel rather than dismiss on the given ConfirmTitleDialog, so the dialog's cancel
 * listener also runs.
 */
package com.elretor.view;

import android.view.View;

class ConfirmTitleCancelListener implements View.OnClickListener {
    final ConfirmTitleDialog dialog;

    ConfirmTitleCancelListener(ConfirmTitleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
