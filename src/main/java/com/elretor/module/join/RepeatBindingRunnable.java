/*
 * Shows a plain notice that the mobile number is already bound. BindPhoneVerifyCallback posts it
 * through the activity's handler for error code 34.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.ConfirmDialog;

class RepeatBindingRunnable implements Runnable
{
    final BindPhoneVerifyCallback parent;

    RepeatBindingRunnable(BindPhoneVerifyCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(parent.activity.mContext);
        confirmDialog.setMessage(parent.activity.getResources().getString(R.string.repeat_binding_mobile));
        confirmDialog.show();
    }
}
