/*
 * Listener for the password change on the modify-password screen. On success it stores the new
 * value for the next login, reapplies the connect state, saves login info and calls
 * PendingCallbacks.request with null. It then hides the waiting dialog and posts a success toast.
 * On failure it only posts the failure runnable, which hides the dialog itself.
 */
package com.elretor.module.config;

import com.elretor.common.bindphone.SetPwdListener;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.LoginUtil;
import com.elretor.util.PendingCallbacks;

class PasswordSetCallback implements SetPwdListener {
    final ModifyPasswordActivity activity;

    PasswordSetCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetPwdSuccess(String cur, String newp) {
        LocalCacheHelper.getInstance().getLoginCache().setDeviceInfo(newp); // the next login sends it (GetTokenTask)
        IMOApp.getInstance().getConnectLogic().applyState(NetworkConstants.connectState);
        LoginUtil.saveLoginInfo(IMOApp.getInstance().getUserManager().getCurrentUser());
        PendingCallbacks.request(null);
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().post(new PasswordSuccessRunnable(this));
    }

    @Override
    public void onSetPwdFail(String cur, String newp, int errCode, String message) {
        this.activity.getMyUIHandler().post(new PasswordFailRunnable(this, errCode));
    }
}
