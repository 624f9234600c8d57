/*
 * Click handler that shows the free-call tip as a detail toast and then cancels the
 * personal-detail screen's contact dialog.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class FreeCallTipClickListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    FreeCallTipClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showCustomToastDetailRes(this.activity, R.string.free_call_tip, 0, false);
        this.activity.contactDialog.cancel();
    }
}
