/*
 * Dismisses BindPhoneActivity's loadingDialog when one exists; a null field is skipped, so this
 * can run before any dialog was shown.
 */
package com.elretor.module.join;

/**
 * 关闭绑定等待窗口
 */
class DismissBindWaitingRunnable implements Runnable {
    final BindPhoneActivity activity;

    DismissBindWaitingRunnable(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
