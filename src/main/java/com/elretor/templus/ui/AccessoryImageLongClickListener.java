/*
 * Shows the owning accessory image activity's dialog on a long press; returning true consumes the
 * press, so no ordinary click follows.
 */
package com.elretor.templus.ui;

import android.view.View;

class AccessoryImageLongClickListener implements View.OnLongClickListener
{
    final AccessoryImageActivity activity;

    AccessoryImageLongClickListener(AccessoryImageActivity activity) { this.activity = activity; }

    @Override
    public boolean onLongClick(View v)
    {
        activity.dialog.show();
        return true;
    }
}
