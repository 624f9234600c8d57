/*
 * Dismiss listener that does nothing, set on the mode-15 user dialog in showUserInfoDialog; it
 * only keeps the owner.
 */
package com.elretor.corp;

import android.content.DialogInterface;

class ShareDismissNoopAltListener implements DialogInterface.OnDismissListener {

    ShareDismissNoopAltListener(com.elretor.corp.SharedManager manager) {
        this.owner = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    final com.elretor.corp.SharedManager owner;
}
