/*
 * Forwards clicks on the join button to onJoinButtonClick, which decides whether leaving the
 * current corp has to come first.
 */
package com.elretor.module.organize;

import android.view.View;

class JoinOrganizeClickListener implements View.OnClickListener {
    final QrCodeJoinOrganizeActivity activity;

    JoinOrganizeClickListener(QrCodeJoinOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onJoinButtonClick();
    }
}
