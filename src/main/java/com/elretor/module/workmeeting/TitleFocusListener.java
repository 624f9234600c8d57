/*
 * Keeps the title delete button in step with focus. On gaining focus the box is refilled from
 * subject, and the button shows only for a non-empty subject. On losing focus the button hides,
 * and a non-empty title is tracked as task_create_with_title.
 */
package com.elretor.module.workmeeting;

import android.text.TextUtils;
import android.view.View;

class TitleFocusListener implements View.OnFocusChangeListener {
    final WorkMetCreaterActivity activity;

    TitleFocusListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.subjectEdit.setText(this.activity.subject);
            if (TextUtils.isEmpty(this.activity.subject)) {
                this.activity.deleteButton.setVisibility(View.GONE);
            } else {
                this.activity.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.deleteButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.activity.subjectEdit.getText().toString())) {
                this.activity.trackEvent("task_create_with_title");
            }
        }
    }
}
