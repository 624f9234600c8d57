/*
 * Closes the activity's change-creator dialog through cancel when that dialog's cancel view is
 * clicked; registerEvents attaches it.
 */
package com.elretor.module.organize;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final QrCodeJoinOrganizeActivity activity;

    CancelDialogClickListener(QrCodeJoinOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.changeCreatorDialog.cancel();
    }
}
