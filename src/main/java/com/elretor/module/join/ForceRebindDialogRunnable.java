/*
 * Shows the force-rebind prompt on the UI thread. It uses the message in pendingPhone and a
 * confirm action that retries the binding through ForceRebindConfirmListener.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

class ForceRebindDialogRunnable implements Runnable
{
    final BindPhoneActivity activity;

    ForceRebindDialogRunnable(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The dialog is created once and then reused. Each run resets its texts and attaches a new
        // confirm listener, so a later prompt shows the current pendingPhone text.
        if (activity.errorDialog == null)
            activity.errorDialog = new ConfirmCancelDialog(activity.mContext);
        activity.errorDialog.setMessage(activity.pendingPhone);
        activity.errorDialog.setCancelText(activity.getResources().getString(R.string.cancel));
        activity.errorDialog.setSureText(activity.getString(R.string.ok));
        activity.errorDialog.setSureClickListener(new ForceRebindConfirmListener(this));
        activity.errorDialog.show();
    }

}
