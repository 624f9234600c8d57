/*
 * Watches the meeting title box. It keeps the remaining-characters counter current and copies
 * every edit into the activity's subject. A newline is treated as the end of input instead of a
 * line break.
 */
package com.elretor.module.workmeeting;

import android.text.Editable;
import android.text.TextWatcher;

import com.elretor.R;
import com.elretor.util.InputMethodUtil;

class TitleTextWatcher implements TextWatcher {
    final WorkMetCreaterActivity activity;

    TitleTextWatcher(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the limit minus the current length. For example, with a limit of 30
        // and 12 characters typed, it reads "(18)".
        this.activity.titleCountText.setText("(" + (this.activity.getResources().getInteger(R.integer.work_meeting_title_max_length) - s.length()) + ")");
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        this.activity.subject = text;
        // When the text has a newline, the box is refilled with the newlines removed. It is then
        // made unfocusable and the keyboard is hidden, so Enter finishes editing.
        if (text.contains("\n")) {
            String singleLine = text.replace("\n", "");
            this.activity.subjectEdit.setText(singleLine);
            this.activity.subjectEdit.setFocusable(false);
            InputMethodUtil.hideKeyboard(this.activity.getApplicationContext(), this.activity.subjectEdit);
        }
    }
}
