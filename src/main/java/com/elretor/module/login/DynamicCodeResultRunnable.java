/*
 * Runnable that acts on one login result code on the dynamic-code login screen: -2 shows the
 * waiting dialog, -1 hides it, 0 and 1 leave the screen, and any other code is ignored.
 */
package com.elretor.module.login;

import android.content.Intent;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.personal.SearchPossibleKnownPersonActivity;

class DynamicCodeResultRunnable implements Runnable {
    final DynamicCodeLoginActivity activity;
    final int resultCode;

    DynamicCodeResultRunnable(DynamicCodeLoginActivity activity, int result) {
        this.activity = activity;
        this.resultCode = result;
    }

    @Override
    public void run() {
        switch (resultCode) {
            case -2:
                activity.ShowWaitingDialog(activity.getString(R.string.login_ing));
                break;
            case -1:
                activity.HideWaitingDialog();
                break;
            case 0:
                // The phone is cached and the logging-in flag cleared before the main screen
                // opens; finish then removes this screen from the back stack.
                activity.saveCachedPhone();
                IMOApp.getInstance().getConnectLogic().setLoggingIn(false);
                MainActivityGroup.launch(activity.mContext);
                activity.finish();
                break;
            case 1:
                Intent intent = new Intent(activity.mContext, SearchPossibleKnownPersonActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
