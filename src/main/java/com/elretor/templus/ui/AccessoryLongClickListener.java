/*
 * Shows the activity's dialog on a long press of any view it is attached to, and returns true so
 * the press counts as handled.
 */
package com.elretor.templus.ui;

import android.view.View;

class AccessoryLongClickListener implements View.OnLongClickListener {
    final AccessoryImageActivity activity;

    AccessoryLongClickListener(AccessoryImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.dialog.show();
        return true;
    }
}
