/*
 * Receives a password change result; success and timeout both hand back the submitted account and
 * password.
 */
package com.elretor.common.profile;

public interface PasswordListener {

    public void onSetPwd(String account, String pwd);

    public void onFail(int errCode, String errMsg);

    public void onTimeOut(String account, String pwd);
}
