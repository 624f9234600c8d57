/*
 * Starts the desktop login authorization when the user confirms. It shows a waiting dialog and
 * passes the QR key to the QR manager with a LoginPcAuthCallback.
 */
package com.elretor.module.config.qrcode;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.NetworkUtil;
import com.elretor.util.ToastUtil;

class LoginPcConfirmListener implements View.OnClickListener {
    final LoginOnPcConfirmActivity activity;

    LoginPcConfirmListener(LoginOnPcConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //确定登录
        if (!NetworkUtil.isAnyNetworkConnected(activity.mContext)) {
            // With no network, only a long toast is shown; no dialog opens and no request is sent.
            ToastUtil.showLongToast(activity.getApplicationContext(), activity.getResources().getString(R.string.login_net_error));
        } else {
            // Every callback outcome (success, timeout, failure) hides this dialog again.
            activity.ShowWaitingDialog("");
            //处理请求数据(授权)
            IMOApp.getInstance().getQRManager().a(activity.qrKey, new LoginPcAuthCallback(this));
        }
    }
}
