package com.elretor.module.join;

import com.elretor.global.IMOApp;

/**
 * After the company was created: shows the relogin wait dialog, then logs in again so the new
 * company takes effect.
 */
class CreateCorpReloginRunnable implements Runnable {
    final CreateCorpActivity activity;

    CreateCorpReloginRunnable(CreateCorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ShowWaitingDialog("正在重新登录...");
        IMOApp.getInstance().getConnectLogic().startReLogin(false);
    }
}
