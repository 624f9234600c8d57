/*
 * Closes the apply and invite screen by finishing its activity when the bound view is tapped.
 */
package com.elretor.module.join;

import android.view.View;

class ApplyInviteCloseListener implements View.OnClickListener
{
    final ApplyInviteActivity activity;

    ApplyInviteCloseListener(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
