/*
 * Validates the password form and starts a reset or modify request. Unless the login cache says to
 * skip the old password, the old entry must pass the length and character rules, match the cached
 * password and differ from the new one. Each failure shows its own message and stops there. The
 * new password then faces the same length and character rules before the waiting dialog appears
 * and a request starts.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

class ModifyPasswordSaveListener implements View.OnClickListener {
    final ModifyPasswordActivity activity;

    ModifyPasswordSaveListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pwdOld = this.activity.editOldPwd.getText().toString().trim();
        String pwdSaved = LocalCacheHelper.getInstance().getLoginCache().getDeviceInfo(); // the typed login password (prepareLogin)
        String pwdNew = this.activity.editNewPwd.getText().toString().trim();
        if (!LocalCacheHelper.getInstance().getLoginCache().isSkipOldPassword()) {
            // The accepted length is 6 to 16 after trimming, with no Chinese characters; e.g.
            // "abc12" (5 characters) fails and "abc123" passes.
            if (TextUtils.isEmpty(pwdOld) || pwdOld.length() < 6 || pwdOld.length() > 16 || AppUtils.containsChinese(pwdOld)) {
                this.activity.alertOld.setTextColor(this.activity.getResources().getColor(R.color.password_wrong_notice));
                this.activity.alertOld.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
                return;
            } else if (!pwdOld.equals(pwdSaved)) {
                ToastUtil.showCustomToastDetailRes(this.activity.mContext, R.string.toast_error_oldpwd, 0, false);
                return;
            } else if (pwdOld.equals(pwdNew)) {
                ToastUtil.showCustomToastDetailRes(this.activity.mContext, R.string.toast_error_newpwd, 0, false);
                return;
            } else if (!pwdSaved.equals(pwdNew) && pwdOld.equals(pwdSaved)) {
            }
        }
        // When the old password is skipped, this is the only check. A rejected new password shows
        // the inline alert and sends nothing.
        if (TextUtils.isEmpty(pwdNew) || pwdNew.length() < 6 || pwdNew.length() > 16 || AppUtils.containsChinese(pwdNew)) {
            this.activity.alertNew.setTextColor(this.activity.getResources().getColor(R.color.password_wrong_notice));
            this.activity.alertNew.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
        } else {
            this.activity.ShowWaitingDialog("");
            // The reset flag chooses resetPassword over modifyPassword; both receive only the new
            // password.
            if (LocalCacheHelper.getInstance().getLoginCache().isResetPassword()) {
                this.activity.resetPassword(pwdNew);
            } else {
                this.activity.modifyPassword(pwdNew);
            }
        }
    }
}
