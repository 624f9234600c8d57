/*
 * Runnable that acts on a login result code after registration: -2 shows loading, -1 marks logging
 * in and closes the screen, 0 and 1 save the registered name and move on, other codes do nothing.
 */
package com.elretor.module.login;

import android.content.Intent;

import com.elretor.global.IMOApp;
import com.elretor.module.personal.SearchPossibleKnownPersonActivity;
import com.elretor.util.LoginUtil;

class RegisterLoginResultRunnable implements Runnable {
    final RegisterActivity activity;
    final int resultCode;

    RegisterLoginResultRunnable(RegisterActivity activity, int result) {
        this.activity = activity;
        this.resultCode = result;
    }

    @Override
    public void run() {
        Intent intent = null;
        switch (resultCode) {
            case -2:
                activity.showLoading("登录中...");
                break;
            case -1:
                IMOApp.getInstance().getConnectLogic().setLoggingIn(true);
                activity.dismissLoading();
                activity.showInputDelayed();
                activity.finish();
                break;
            case 0:
                IMOApp.getInstance().getConnectLogic().setLoggingIn(false);
                // requestInfo must be non-null here or getName throws; unlike case 1, this case
                // also clears the logging-in flag first.
                LoginUtil.saveLoginInfo(activity.requestInfo.getName());
                intent = new Intent(activity.mContext, SearchPossibleKnownPersonActivity.class);
                // Both 0 and 1 open SearchPossibleKnownPersonActivity and finish this screen
                // afterwards.
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                LoginUtil.saveLoginInfo(activity.requestInfo.getName());
                intent = new Intent(activity.mContext, SearchPossibleKnownPersonActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
