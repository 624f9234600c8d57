/*
 * Runs on the UI handler after phone verification fails. It clears the activity's phoneSubmitted
 * flag, hides the waiting dialog, then picks feedback by code. Codes 9, 16 and 2 show fixed error
 * toasts, and 16 also advances the screen through notifyLoginUi. Code 107000018 stores the number
 * and calls showUnboundDialog, and any other code shows the given message.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * 验证手机号失败任务类
 * 负责在UI线程中处理验证手机号失败的UI展示和错误提示
 */
class VerifyPhoneFailRunnable implements Runnable {
    /** VerifyPhoneCallback实例，用于访问回调参数 */
    final VerifyPhoneCallback outer;
    /** 失败代码 */
    final int code;
    /** 验证的手机号 */
    final String number;
    /** 错误信息 */
    final String message;

    /**
     * 构造函数
     * @param caller VerifyPhoneCallback实例
     * @param code 失败代码
     * @param number 验证的手机号
     * @param message 错误信息
     */
    VerifyPhoneFailRunnable(VerifyPhoneCallback caller, int code, String number, String message) {
        this.outer = caller;
        this.code = code;
        this.number = number;
        this.message = message;
    }

    /**
     * 运行任务，处理验证手机号失败的UI展示和错误提示
     */
    @Override
    public void run() {
        // The flag is cleared for every code, including 16, where the screen still advances.
        outer.activity.phoneSubmitted = false;
        outer.activity.HideWaitingDialog();
        if(code == 9){//电话号码未绑定
            ToastUtil.showCustomToastResources(outer.activity.mContext, R.string.err, R.string.phone_number_unbind, 0, false);
        }else if(code == 16){//验证码已发
            outer.activity.notifyLoginUi();
            ToastUtil.showCustomToastResources(outer.activity.mContext, R.string.err, R.string.code_been_send, 1, false);
        }else if(code == 2){//手机号错误
            ToastUtil.showCustomToastResources(outer.activity.mContext, R.string.err, R.string.mobile_error, 1, false);
        } else if(code == 107000018){
            // The number is stored before the dialog opens, as the success path does, so
            // RegisterClickListener2, which passes activity.phoneNumber to the register page, gets
            // this number.
            outer.activity.phoneNumber = number;
            outer.activity.showUnboundDialog();
        }else {
            ToastUtil.showCustomToastTitleRes(outer.activity.mContext, R.string.err, message, 0, false);
        }
    }
}
