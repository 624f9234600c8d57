/*
 * Closes InviteColleaguesActivity when its back control is clicked, by calling finish on the
 * activity it was given.
 */
package com.elretor.module.phonebook;

import android.view.View;

class InviteColleaguesBackListener implements View.OnClickListener {

    final InviteColleaguesActivity activity;

    InviteColleaguesBackListener(InviteColleaguesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
