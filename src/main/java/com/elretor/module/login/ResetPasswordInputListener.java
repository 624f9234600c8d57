/*
 * Enables the reset screen's process button only while the grid password view holds exactly 4
 * characters, disabling it for null or any other length; finished input is ignored.
 */
package com.elretor.module.login;

import com.elretor.view.gridpasswordview.GridPasswordView;

class ResetPasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
    final ResetPasswordActivity activity;

    ResetPasswordInputListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputFinish(String psw) {
    }

    @Override
    public void onTextChanged(String psw) {
        if (psw != null && 4 == psw.length()) {
            activity.processButton.setEnabled(true);
        } else {
            activity.processButton.setEnabled(false);
        }
    }
}
