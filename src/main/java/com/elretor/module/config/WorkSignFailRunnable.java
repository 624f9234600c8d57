/*
 * Runnable that reports a failed signature edit and restores the input. Error code 3 shows a
 * no-permission toast, and every other code shows a generic modify-failed toast. resetInput runs
 * after either toast.
 */
package com.elretor.module.config;

import com.elretor.util.ToastUtil;

class WorkSignFailRunnable implements Runnable {
    final WorkSignProfileCallback parent;
    final int code;

    WorkSignFailRunnable(WorkSignProfileCallback workSignProfileCallback, int errorCode) {
        this.parent = workSignProfileCallback;
        this.code = errorCode;
    }

    @Override
    public void run() {
        if (this.code == 3) {
            ToastUtil.showCustomToastView(this.parent.activity.getApplicationContext(), "", "没有修改权限", 1, false);
        } else {
            ToastUtil.showCustomToastView(this.parent.activity.getApplicationContext(), "", "修改失败", 1, false);
        }
        this.parent.activity.resetInput();
    }
}
