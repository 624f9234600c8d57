/*
 * Raises the soft keyboard for the activity's titleEditText, using the application context, when
 * clicked; no text is copied here.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.util.InputMethodUtil;

class CopyTextClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    CopyTextClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodUtil.showSoftInput(activity.getApplicationContext(), activity.titleEditText);
    }
}
