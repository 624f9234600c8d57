/*
 * Click handler that hides the reminder layout and tells the shared contact manager to dismiss the
 * reminder.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.global.IMOApp;

class DismissClickListener implements View.OnClickListener {
    final AddContactsByPhoneActivity activity;

    DismissClickListener(AddContactsByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the view hide is guarded against a null layout; the manager call runs either way.
        if (activity.remindLayout != null) {
            activity.remindLayout.setVisibility(View.GONE);
        }
        IMOApp.getInstance().getContactManager().dismissRemind();
    }
}
