/*
 * Close-button listener for the selected-people detail screen that finishes it without a result
 * intent.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectedDetailCloseListener implements View.OnClickListener {

    final SelectedDetailActivity activity;

    SelectedDetailCloseListener(SelectedDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();//不带参数返回，当按下返回按钮处理
    }
}
