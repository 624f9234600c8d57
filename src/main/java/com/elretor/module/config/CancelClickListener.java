/*
 * Click handler that cancels the personal-detail screen's contact dialog, which it reads from the
 * activity field when the click happens.
 */
package com.elretor.module.config;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    CancelClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.contactDialog.cancel();
    }
}
