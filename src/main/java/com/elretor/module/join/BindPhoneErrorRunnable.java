/*
 * Shows an error toast on the UI thread. Its message is whatever text BindPhoneVerifyCallback last
 * stored in the activity's pendingPhone field.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class BindPhoneErrorRunnable implements Runnable
{
    final BindPhoneVerifyCallback parent;

    BindPhoneErrorRunnable(BindPhoneVerifyCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        ToastUtil.showCustomToastTitleRes(parent.activity.mContext, R.string.err, parent.activity.pendingPhone, 0, false);
    }
}
