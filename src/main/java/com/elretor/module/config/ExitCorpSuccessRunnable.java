/*
 * Shows the exit_corp_success toast, clears the saved login session, and sets the corp manager's
 * login action to create. It then posts ReloginRunnable on the activity's UI handler to run 1000
 * ms later, so the relogin starts only after the session has been cleared.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.ToastUtil;

class ExitCorpSuccessRunnable implements Runnable {
    final UserSettingCorpActivity activity;

    ExitCorpSuccessRunnable(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(this.activity, this.activity.getResources().getString(R.string.exit_corp_success), "", 0, true);
        LocalCacheHelper.getInstance().getLoginCache().clearSession();
        IMOApp.getInstance().getCorpManager().setLoginAction("create");
        this.activity.getMyUIHandler().postDelayed(new ReloginRunnable(this), 1000L);
    }
}
