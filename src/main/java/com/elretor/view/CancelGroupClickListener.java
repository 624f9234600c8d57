/*
 * Click listener that dismisses the given cancel-group dialog; that dialog attaches it to its
 * cancel button.
 */
package com.elretor.view;

import android.view.View;

class CancelGroupClickListener implements android.view.View.OnClickListener {

    final CancelGroupDialog dialog;

    CancelGroupClickListener(CancelGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
