/*
 * Forwards a tap straight to the activity's onCreateCorpClick, without the event report that
 * ApplyInviteTrackedAddListener sends.
 */
package com.elretor.module.join;

import android.view.View;

class ApplyInviteAddClickListener implements View.OnClickListener
{
    final ApplyInviteActivity activity;

    ApplyInviteAddClickListener(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onCreateCorpClick();
    }
}
