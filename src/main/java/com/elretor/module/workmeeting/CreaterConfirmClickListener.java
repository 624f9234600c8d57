/*
 * Closes the meeting creation screen on a click, asking the activity to confirm first if a subject
 * has been entered, otherwise leaving at once.
 */
package com.elretor.module.workmeeting;

import android.app.Activity;
import android.view.View;

class CreaterConfirmClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    CreaterConfirmClickListener(WorkMetCreaterActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isSubjectEmpty()) {
            activity.showExitConfirm();
        } else {//没有输入会议主题，直接退出
            // The activity's own launching intent is passed back as the result data.
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }
}
