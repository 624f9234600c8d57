/*
 * Clears the meeting title in two places: the activity's subject field and the title edit box.
 */
package com.elretor.module.workmeeting;

import android.view.View;

class TitleClearClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    TitleClearClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.subject = "";
        this.activity.subjectEdit.setText("");
    }
}
