/*
 * Closes GroupsActivity when its view is clicked, by calling finish on it.
 */
package com.elretor.module.chat;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final GroupsActivity activity;

    FinishClickListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
