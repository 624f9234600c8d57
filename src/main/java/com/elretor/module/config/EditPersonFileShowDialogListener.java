/*
 * Click handler that shows the head-picture dialog; the dialog's camera, gallery and cancel
 * handlers each close it again.
 */
package com.elretor.module.config;

import android.view.View;

class EditPersonFileShowDialogListener implements View.OnClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileShowDialogListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.headPicDialog.show();
    }
}
