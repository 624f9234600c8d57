/*
 * Keeps the next button of the code-login activity in step with the grid code input; the button is
 * enabled only while exactly four characters are entered.
 */
package com.elretor.module.login;

import com.elretor.view.gridpasswordview.GridPasswordView;

/**
 * 密码输入监听器类
 * 负责处理密码输入框的文本变化事件，控制下一步按钮的启用/禁用状态
 */
class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
    /** DynamicCodeLoginActivity实例 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity实例
     */
    PasswordInputListener(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 文本变化事件回调方法
     * 当密码输入框的文本变化时，根据输入长度启用/禁用下一步按钮
     * @param psw 当前输入的密码字符串
     */
    @Override
    public void onTextChanged(String psw) {
        // A null value or any other length, such as 3 or 5 characters, disables the button, so
        // deleting one digit after finishing turns it off again.
        if(psw != null && psw.length() == 4){
            activity.nextButton.setEnabled(true);
        }else{
            activity.nextButton.setEnabled(false);
        }
    }

    /**
     * 输入完成事件回调方法
     * 当密码输入框的文本输入完成时调用
     * @param psw 输入的密码字符串（实际未使用）
     */
    @Override
    public void onInputFinish(String psw) {
    }
}
