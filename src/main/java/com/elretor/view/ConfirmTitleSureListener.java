/*
 * Closes the given ConfirmTitleDialog on any click; the dialog installs it as the default confirm
 * handler.
 */
package com.elretor.view;

import android.view.View;

class ConfirmTitleSureListener implements View.OnClickListener {
    final ConfirmTitleDialog dialog;

    ConfirmTitleSureListener(ConfirmTitleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
