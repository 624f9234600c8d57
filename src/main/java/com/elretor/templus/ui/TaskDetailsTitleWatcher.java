package com.elretor.templus.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.util.InputMethodUtil;

class TaskDetailsTitleWatcher implements TextWatcher
{
    final TaskDetailsInfoActivity activity;

    TaskDetailsTitleWatcher(TaskDetailsInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String text = s.toString();

        // a line break ends editing: strip it, close the keyboard; losing focus stores the title
        if (text.contains("\n"))
        {
            activity.layerLayout.setVisibility(View.GONE);
            text = text.replace("\n", "");
            // setText runs afterTextChanged again, but the new text has no line break, so the
            // nested call does nothing.
            activity.titleEditText.setText(text);

            if (text.length() >= 64);

            activity.titleEditText.setSelection(text.length());
            // The cursor moves to the end before focusability is cleared, which ends editing and
            // saves the title (saveTitle compares it with the task's stored name).
            activity.titleEditText.setFocusable(false);
            InputMethodUtil.hideSoftInput(activity.getApplicationContext(), activity.titleEditText);
        }
    }
}
