/*
 * Switches the reset activity's password field between visible and masked text as the checkbox
 * changes, then puts the cursor back at the end of the text.
 */
package com.elretor.module.login;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.CompoundButton;

/**
 * 密码可见性监听器类
 * 响应密码可见性复选框的状态变化事件，切换密码输入框的输入类型（明文/密文）
 */
class PasswordVisibilityListener2 implements CompoundButton.OnCheckedChangeListener {
    /** InitUserPwdActivity 实例，用于访问密码输入框 */
    final InitUserPwdActivity activity;

    /**
     * 构造函数
     * @param activity InitUserPwdActivity 实例
     */
    PasswordVisibilityListener2(InitUserPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理密码可见性复选框的状态变化事件
     * 切换密码输入框的输入类型为明文/密文，并将光标移动到密码末尾
     * @param buttonView 状态变化的视图
     * @param isChecked 新的选中状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Both branches keep TYPE_CLASS_TEXT and change only the password variation flag, so
            // the field stays a text field either way.
            this.activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The cursor is placed after the last character; for example, an 8-character password gets
        // selection 8.
        String pass = this.activity.passwordInput.getText().toString();
        // An empty field is skipped, so no selection is set when there is no text.
        if (!TextUtils.isEmpty(pass)) {
            this.activity.passwordInput.setSelection(pass.length());
        }
    }
}
