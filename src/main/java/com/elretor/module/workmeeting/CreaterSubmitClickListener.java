/*
 * Click handler that passes submission of the meeting being built to the activity's submitMeeting.
 * It ignores which view was clicked.
 */
package com.elretor.module.workmeeting;

import android.view.View;

class CreaterSubmitClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    CreaterSubmitClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submitMeeting();
    }
}
