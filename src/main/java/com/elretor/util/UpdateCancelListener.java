/*
 * Handles the progress dialog's negative button: closes the dialog, sets the owner's cancelled
 * flag so DownloadThread stops after its current chunk, and reports code 0.
 */
package com.elretor.util;

import android.content.DialogInterface;

class UpdateCancelListener
        implements android.content.DialogInterface.OnClickListener
{

    UpdateCancelListener(AppUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.cancelled = true;
        if (owner.updateListener != null)
        {
            owner.updateListener.OnUpdateOver(0);
        }
    }

    final AppUpdater owner;
}
