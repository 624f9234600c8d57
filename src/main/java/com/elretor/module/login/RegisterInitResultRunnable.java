/*
 * Runnable that handles the result of submitting initial info after registration; loading is
 * dismissed and the result logged before it branches.
 */
package com.elretor.module.login;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class RegisterInitResultRunnable implements Runnable {
    final RegisterActivity activity;
    final Integer result;

    RegisterInitResultRunnable(RegisterActivity activity, Integer ret) {
        this.activity = activity;
        this.result = ret;
    }

    @Override
    public void run() {
        activity.dismissLoading();
        AppLog.logError("RegisterActivity", "onSumitInitInfo,RET=" + result);
        // result is an Integer unboxed by this comparison, so it must not be null; 0 reloads the
        // corp info for NetworkConstants.cid and then runs onRegisterSuccess.
        if (result == 0) {
            IMOApp.getInstance().getCorpManager().reloadCorpInfo(NetworkConstants.cid);
            activity.onRegisterSuccess();
        } else {
            String msg = IMOApp.getInstance().getCorpBizManager().getErrorMessage(result);
            // A nonzero code with no message from getErrorMessage ends here with no toast at all.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showCustomToastView(activity.mContext, activity.mContext.getResources().getString(R.string.err), msg, 0, false);
            }
        }
    }
}
