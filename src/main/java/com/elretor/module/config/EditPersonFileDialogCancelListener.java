/*
 * Cancel button of the head-picture dialog; it closes the dialog and starts neither the camera nor
 * the gallery.
 */
package com.elretor.module.config;

import android.view.View;

class EditPersonFileDialogCancelListener implements View.OnClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileDialogCancelListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.headPicDialog.cancel();
    }
}
