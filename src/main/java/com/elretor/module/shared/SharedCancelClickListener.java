/*
 * The title bar's cancel button hands the share screen to the shared manager's cancelShare, the
 * same path a back press takes while sharing.
 */
package com.elretor.module.shared;

import android.view.View;

import com.elretor.global.IMOApp;

class SharedCancelClickListener implements View.OnClickListener {
    final IMOSharedMainActivity activity;

    SharedCancelClickListener(IMOSharedMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().getSharedManager().cancelShare(activity);
    }
}
