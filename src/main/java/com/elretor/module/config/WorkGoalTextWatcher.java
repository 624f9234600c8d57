package com.elretor.module.config;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the 工作目标 at 200 characters or fewer (counted after trim()) and updates the counter.
 */
class WorkGoalTextWatcher implements TextWatcher {
    final WorkGoalActivity activity;

    WorkGoalTextWatcher(WorkGoalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.length() > 200) {
            activity.contentEdit.setText(text.substring(0, 200));
            activity.contentEdit.setSelection(200);
            return;
        }
        activity.updateCount();
    }
}
