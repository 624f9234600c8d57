/*
 * UI-thread step that handles the reply to a logout request. It closes the waiting dialog, then
 * either shows a network-error toast or completes the logout.
 */
package com.elretor.module.config;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.ToastUtil;

class LogoutRunnable implements Runnable {
    final SystemSetActivity activity;
    final String postResult;

    LogoutRunnable(SystemSetActivity activity, String postResult) {
        this.activity = activity;
        this.postResult = postResult;
    }

    @Override
    public void run() {
        this.activity.HideWaitingDialog();
        // Only the exact reply "ok" counts as success; null, empty or any other text leads to the
        // error toast.
        if (TextUtils.isEmpty(this.postResult) || !this.postResult.equals("ok")) {
            this.activity.HideWaitingDialog();
            ToastUtil.showCustomToastResources(this.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
            return;
        }
        // The exit type and the logged-out flag are set before the app-level logout runs with the
        // screen's context.
        NetworkConstants.exitType = CommonConfig.ExitType.eLogOut;
        IMOApp.getInstance().getConnectLogic().setLoggedOut(true);
        this.activity.finish();
        IMOApp.getInstance().logout(this.activity.mContext, true);
    }
}
