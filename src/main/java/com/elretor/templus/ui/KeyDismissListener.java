/*
 * Closes the dialog it was built with when the back key is pressed, and reports that key as
 * handled. Every other key returns false, so the dialog processes it as it normally would.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyDismissListener implements DialogInterface.OnKeyListener {
    final TaskDetailsInfoActivity activity;
    final Dialog dialog;

    KeyDismissListener(TaskDetailsInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled;
        switch (keyCode) {
            // The key action is not checked, so both the down and the up events of the back key
            // reach dismiss.
            case KeyEvent.KEYCODE_BACK:
                dialog.dismiss();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }
}
