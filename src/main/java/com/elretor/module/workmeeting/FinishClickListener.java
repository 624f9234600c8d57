/*
 * Closes the record screen when the attached view is clicked.
 */
package com.elretor.module.workmeeting;

import android.view.View;

/**
 * Description : 点击后关闭页面
 */
class FinishClickListener implements View.OnClickListener {
    final WorkMeetingRecodeActivity activity;

    FinishClickListener(WorkMeetingRecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
