/*
 * Passes each click on the view it is set on to confirmSelection of the COffSetActivity given at
 * construction; the clicked view itself is ignored.
 */
package com.elretor.module.signwork;

import android.view.View;

class OffSetClickListener implements View.OnClickListener {
    final COffSetActivity activity;

    OffSetClickListener(COffSetActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.confirmSelection();
    }
}
