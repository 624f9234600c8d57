/*
 * Handles the update prompt's negative button: closes the prompt and, when a listener is set,
 * reports code 0 followed by code 2, with no download started.
 */
package com.elretor.util;

import android.content.DialogInterface;

class UpdateLaterListener
        implements android.content.DialogInterface.OnClickListener
{

    UpdateLaterListener(AppUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (owner.updateListener != null)
        {
        	owner.updateListener.OnUpdateOver(0);
            owner.updateListener.OnUpdateOver(2);
        }
    }

    final AppUpdater owner;
}
