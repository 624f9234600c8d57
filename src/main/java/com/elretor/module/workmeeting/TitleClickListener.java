/*
 * Turns editing of the title box back on after it stopped taking touch focus. It restores
 * focusability, requests focus and puts the cursor after the stored subject. When the box already
 * takes touch focus, the click does nothing.
 */
package com.elretor.module.workmeeting;

import android.text.TextUtils;
import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    TitleClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.subjectEdit.isFocusableInTouchMode()) {
            this.activity.subjectEdit.setFocusableInTouchMode(true);
            this.activity.subjectEdit.setFocusable(true);
            this.activity.subjectEdit.requestFocus();
            // With an empty subject the cursor is left where requestFocus puts it.
            if (!TextUtils.isEmpty(this.activity.subject)) {
                this.activity.subjectEdit.setSelection(this.activity.subject.length());
            }
        }
    }
}
