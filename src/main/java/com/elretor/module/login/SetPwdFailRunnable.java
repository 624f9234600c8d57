/*
 * Runs on the UI handler after a failed password set: it always hides the waiting dialog and adds
 * an error toast for most status codes.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * 设置密码失败任务类
 * 负责在UI线程中处理设置密码失败的UI展示和错误提示
 */
class SetPwdFailRunnable implements Runnable {
    /** SetPwdCallback实例，用于访问回调参数 */
    final SetPwdCallback outer;
    /** HTTP状态码 */
    final int httpStatusCode;

    /**
     * 构造函数
     * @param caller SetPwdCallback实例
     * @param httpStatusCode HTTP状态码
     */
    SetPwdFailRunnable(SetPwdCallback caller, int httpStatusCode) {
        this.outer = caller;
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * 运行任务，处理设置密码失败的UI展示和错误提示
     */
    @Override
    public void run() {
        outer.activity.HideWaitingDialog();
        // A status of -1 hides the dialog with no toast; any other value, such as 500, shows the
        // request-failed toast.
        if(httpStatusCode != -1) {
            ToastUtil.showCustomToastResources(outer.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
    }
}
