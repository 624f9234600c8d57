/*
 * Loads more sign records on tap, but only while the activity's canSeeMore flag allows it.
 */
package com.elretor.module.signwork;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final SignWorkActivity activity;

    ConfirmClickListener(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.canSeeMore) {
            activity.loadMoreRecords();
        }
    }
}
