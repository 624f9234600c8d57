package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class ShowVerifyingDialogRunnable implements Runnable
{
    final BindPhoneActivity activity;

    ShowVerifyingDialogRunnable(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Each run closes the previous dialog and replaces the activity's dialog reference.
        // Touches outside the dialog do not dismiss it.
        if (activity.loadingDialog != null)
        {
            activity.loadingDialog.dismiss();
        }
        activity.loadingDialog = new WaitingDialog2(activity, activity.getResources().getString(R.string.verifying));
        activity.loadingDialog.setCanceledOnTouchOutside(false);
        activity.loadingDialog.show();
    }
}
