/*
 * Button handler of a confirm-cancel dialog. It dismisses that dialog first and then finishes the
 * meeting creator.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;
    final ConfirmCancelDialog dialog;

    DialogDismissClickListener(WorkMetCreaterActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
