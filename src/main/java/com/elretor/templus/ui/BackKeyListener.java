/*
 * When the back key reaches the dialog, dismisses the dialog given at construction and reports the
 * key as handled. Any other key returns false, so normal handling continues.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final TasKCreaterFragmentActivity activity;
    final Dialog dialog;

    BackKeyListener(TasKCreaterFragmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The stored dialog is dismissed, not the dialog1 argument passed to onKey.
                dialog.dismiss();
                result = true;
                break;
        }
        return result;
    }

}
