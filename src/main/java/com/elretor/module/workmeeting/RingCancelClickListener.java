/*
 * Cancel handler of the ring screen's refuse dialog. It only cancels that dialog when it exists
 * and sends no ring response.
 */
package com.elretor.module.workmeeting;

import android.view.View;

class RingCancelClickListener implements View.OnClickListener {
    final WorkRingActivity activity;

    RingCancelClickListener(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.refuseDialog != null) {
            this.activity.refuseDialog.cancel();
        }
    }
}
