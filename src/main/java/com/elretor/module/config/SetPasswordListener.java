/*
 * Password listener for the modify-password screen. Each outcome hides the waiting dialog, and
 * only success also sends message 1 to the activity's UI handler.
 */
package com.elretor.module.config;

import com.elretor.common.profile.PasswordListener;

class SetPasswordListener implements PasswordListener {
    final ModifyPasswordActivity activity;

    SetPasswordListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetPwd(String pwd, String url) {
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().sendEmptyMessage(1);
    }

    @Override
    public void onTimeOut(String cur, String newp) {
        this.activity.HideWaitingDialog();
    }

    @Override
    public void onFail(int error_code, String error_string) {
        this.activity.HideWaitingDialog();
    }
}
