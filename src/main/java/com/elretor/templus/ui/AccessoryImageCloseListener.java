/*
 * Finishes the accessory image activity it was built with whenever the view it listens to is
 * clicked.
 */
package com.elretor.templus.ui;

import android.view.View;

class AccessoryImageCloseListener implements View.OnClickListener {

    final AccessoryImageActivity activity;

    AccessoryImageCloseListener(AccessoryImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
