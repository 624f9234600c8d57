/*
 * Cancels the activity's change-creator dialog when the bound button is tapped, leaving the screen
 * open.
 */
package com.elretor.module.join;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener
{
    final ApplyInviteActivity activity;

    CancelDialogClickListener(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.changeCreatorDialog.cancel();
    }
}
