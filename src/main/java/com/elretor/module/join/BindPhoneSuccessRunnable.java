/*
 * Runs on the UI thread after a successful phone binding. It shows a success toast, asks the user
 * manager to refresh the current user's basic and extended info, then finishes the bind screen.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.ToastUtil;

class BindPhoneSuccessRunnable implements Runnable
{
    final BindPhoneVerifyCallback parent;

    BindPhoneSuccessRunnable(BindPhoneVerifyCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        ToastUtil.showCustomToastResources(parent.activity.mContext, R.string.operate_suc, R.string.bind_phone_success, 0, true);
        IMOApp.getInstance().getUserManager().refreshUserInfo(NetworkConstants.currentUserId);
        IMOApp.getInstance().getUserManager().refreshUserExtInfo(NetworkConstants.currentUserId, NetworkConstants.cid);
        parent.activity.finish();
    }
}
