/*
 * Handles the update prompt's positive button: closes the prompt, starts the download through
 * owner.startDownload, then reports code 2 at once, before the download finishes.
 */
package com.elretor.util;

import android.content.DialogInterface;

class UpdateConfirmListener
        implements android.content.DialogInterface.OnClickListener
{

    UpdateConfirmListener(AppUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.startDownload();
        if (owner.updateListener != null)
        {
            owner.updateListener.OnUpdateOver(2);
        }
    }

    final AppUpdater owner;
}
