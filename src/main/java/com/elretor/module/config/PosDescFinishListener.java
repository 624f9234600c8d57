/*
 * Click handler that closes the position-description screen without saving; saving goes through
 * the done button's listener.
 */
package com.elretor.module.config;

import android.view.View;

class PosDescFinishListener implements View.OnClickListener {
    final PosDescActivity activity;

    PosDescFinishListener(PosDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
