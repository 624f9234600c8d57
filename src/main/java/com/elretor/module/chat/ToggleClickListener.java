/*
 * On click, opens GroupsActivity's contact selection, the same action OpenMainClickListener takes
 * in the empty state.
 */
package com.elretor.module.chat;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final GroupsActivity activity;

    ToggleClickListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSelectContact();
    }
}
