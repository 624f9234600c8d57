/*
 * When GroupsActivity is in its empty state, a click opens contact selection, just as
 * ToggleClickListener does. Otherwise it opens MainActivityGroup on tab 1.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;

import com.elretor.module.MainActivityGroup;

class OpenMainClickListener implements View.OnClickListener {
    final GroupsActivity activity;

    OpenMainClickListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.emptyState) {
            activity.openSelectContact();
        } else {
            Intent intent = new Intent(activity, MainActivityGroup.class);
            // Tab 1 is set in two places: statically on MainActivityGroup and in the intent's
            // "index" extra.
            MainActivityGroup.setCurrentTab(1);
            intent.putExtra("index", 1);
            activity.startActivity(intent);
        }
    }
}
