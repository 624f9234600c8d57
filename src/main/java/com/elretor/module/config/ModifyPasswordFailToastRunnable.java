/*
 * Runnable that shows a toast for a failed change. Error code 3 gets one fixed message and any
 * other code gets another; both use the application context of the ChangeJobListener's activity.
 */
package com.elretor.module.config;

import com.elretor.util.ToastUtil;

class ModifyPasswordFailToastRunnable implements Runnable {
    final ChangeJobListener owner;
    final int errorCode;

    ModifyPasswordFailToastRunnable(ChangeJobListener owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (errorCode == 3) {
            ToastUtil.showCustomToastTitleRes(owner.activity.getApplicationContext(), 0, "没有修改权限，请联系管理员", 0, false);
        } else {
            ToastUtil.showCustomToastTitleRes(owner.activity.getApplicationContext(), 0, "修改失败", 0, false);
        }
    }
}
