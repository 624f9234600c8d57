/*
 * Runs after a successful exit from a corp. It shows the exit_corp_success toast, resets the
 * cached login info and marks the next login as a create action. It then schedules
 * ReloginAfterExitRunnable 1000 ms later.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.ToastUtil;

class ExitCorpRunnable implements Runnable {
    final InviteRequestRunnable host;
    ExitCorpRunnable(InviteRequestRunnable host){
        this.host=host;
    }
    public void run() {
        ToastUtil.showCustomToastView(host.activity, host.activity.getResources().getString(R.string.exit_corp_success), "", 0, true);
        LocalCacheHelper.getInstance().getLoginCache().resetLoginInfo();
        IMOApp.getInstance().getCorpManager().setLoginAction("create");
        host.activity.getMyUIHandler().postDelayed(new ReloginAfterExitRunnable(this), 1000);
    }
}
