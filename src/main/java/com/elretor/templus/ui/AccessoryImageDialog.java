/*
 * Dialog bound to the image activity that closes itself on the first press of the menu key, while
 * every other key goes to the default Dialog handling.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class AccessoryImageDialog extends Dialog {
    final AccessoryImageActivity activity;

    AccessoryImageDialog(AccessoryImageActivity accessoryImageActivity, Context context, int theme) {
        super(context, theme);
        activity = accessoryImageActivity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // A repeat count of 0 means only the initial press cancels; repeats from a held key fall
        // through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getRepeatCount() == 0) {
            cancel();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
