/*
 * Forwards a back tap to the credit page's onBackClick, which decides what going back does.
 */
package com.elretor.module.config.qrcode;

import android.view.View;

class CreditBackListener implements View.OnClickListener {
    final CreditActivity activity;

    CreditBackListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick();
    }
}
