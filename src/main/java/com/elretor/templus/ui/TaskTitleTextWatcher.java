package com.elretor.templus.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the creating screen's stored title in step with the title field; the clear button shows
 * while the field holds text.
 */
class TaskTitleTextWatcher implements TextWatcher {
    final TasKCreaterFragmentActivity activity;

    TaskTitleTextWatcher(TasKCreaterFragmentActivity activity) {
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
        activity.taskTitle = s.toString();
        if (!TextUtils.isEmpty(activity.taskTitle) && activity.taskNameEdit.hasFocus()) {
            activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            activity.deleteButton.setVisibility(View.GONE);
        }
    }
}
