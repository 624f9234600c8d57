/*
 * Keeps the register screen's process button in step with the grid password view: enabled only
 * while the entry is exactly 4 characters, disabled for null or any other length; finished input
 * is ignored.
 */
package com.elretor.module.login;

import com.elretor.view.gridpasswordview.GridPasswordView;

class RegisterPasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
    final RegisterActivity activity;

    RegisterPasswordInputListener(RegisterActivity activity) {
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
