/*
 * Runs on the activity's UI handler after a code check fails. It hides the waiting dialog, then
 * picks feedback by code: 4 and 10 show a confirm dialog and clear the entered code, 107000018
 * calls showUnboundDialog, and any other code shows the callback's message in an error toast.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

/**
 * 验证码校验失败任务类
 * 负责在UI线程中处理验证码校验失败的UI展示和错误提示
 */
class SendCodeFailRunnable implements Runnable {
    /** SendCodeCallback实例，用于访问回调参数 */
    final SendCodeCallback outer;
    /** 失败代码 */
    final int code;
    /** 失败内容 */
    final String message;

    /**
     * 构造函数
     * @param caller SendCodeCallback实例
     * @param code 失败代码
     * @param message 失败内容
     */
    SendCodeFailRunnable(SendCodeCallback caller, int code, String message) {
        this.outer = caller;
        this.code = code;
        this.message = message;
    }

    /**
     * 运行任务，处理验证码校验失败的UI展示和错误提示
     */
    @Override
    public void run() {
        outer.activity.HideWaitingDialog();
        if (code == 4 || code == 10) {
            // 验证码错误
            ConfirmDialog dialog = new ConfirmDialog(outer.activity.mContext);
            dialog.setMessage(outer.activity.getString(R.string.verification_code_err2));
            dialog.show();
            // The grid input is cleared only for codes 4 and 10; the other branches keep what was
            // typed.
            outer.activity.codeInputView.clearPassword();
        } else if(code == 107000018){
            outer.activity.showUnboundDialog();
        }  else {
            // The toast body is the failure content exactly as the callback passed it.
            ToastUtil.showCustomToastTitleRes(outer.activity.mContext, R.string.err, message, 0, false);

        }
    }
}
