/*
 * Puts the "uAccount" value from the activity's static launch bundle into the account field, then
 * nulls the bundle so it is applied only once.
 */
package com.elretor.module.login;

class LoginRestoreAccountRunnable implements Runnable {
    final LoginActivity activity;

    LoginRestoreAccountRunnable(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        String account = LoginActivity.launchBundle.getString("uAccount");
        this.activity.accountEdit.setText(account);
        LoginActivity.launchBundle = null;
    }
}
