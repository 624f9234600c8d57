/*
 * Dismiss listener for a dialog that keeps the SharedManager it was built with and does nothing
 * when the dialog is dismissed.
 */
package com.elretor.corp;

import android.content.DialogInterface;

/**
 * 对话框消失监听器
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final SharedManager delegate;

    DialogDismissListener(SharedManager controller) {
        this.delegate = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
