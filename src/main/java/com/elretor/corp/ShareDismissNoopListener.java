/*
 * Dismiss listener that does nothing, set on the mode-13 user dialog in showUserInfoDialog; it
 * only keeps the owner.
 */
package com.elretor.corp;

import android.content.DialogInterface;

class ShareDismissNoopListener implements DialogInterface.OnDismissListener {

    ShareDismissNoopListener(com.elretor.corp.SharedManager manager) {
        this.owner = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    final com.elretor.corp.SharedManager owner;
}
