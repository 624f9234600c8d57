/*
 * Logs a failed code request and shows an error toast chosen by failure type: -1 gives wrong_net,
 * 17 phone_number_already_bind, 16 code_been_send, 2 mobile_error, and any other value
 * request_fail. The first and last cases pass 0 as the fourth toast argument, while the three
 * specific cases pass 1. resetVerifyButton runs after every branch, so the button is reset for
 * each failure type.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

// 获取验证失败
class PhoneVerifyFailRunnable implements Runnable {
    final PhoneVerifyCallback owner;
    final String phone;
    final int type;

    PhoneVerifyFailRunnable(PhoneVerifyCallback phoneVerifyCallback, final String phoneNum, final int type) {
        this.owner = phoneVerifyCallback;
        this.phone = phoneNum;
        this.type = type;
    }

    @Override
    public void run() {
        AppLog.logError("BindPhoneActivity", "onVerifyPhoneFail,num=" + this.phone + ",type=" + this.type);
        if (this.type == -1) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
        } else if (this.type == 17) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.phone_number_already_bind, 1, false);
        } else if (this.type == 16) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.code_been_send, 1, false);
        } else if (this.type == 2) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.mobile_error, 1, false);
        } else {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
        owner.activity.resetVerifyButton();
    }
}
