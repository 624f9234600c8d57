package com.elretor.module.config;

import com.elretor.global.IMOApp;

/**
 * Runs one second after the exit succeeds. It shows a waiting dialog and reconnects with
 * startReLogin(false).
 */
class ReloginRunnable implements Runnable {
    final ExitCorpSuccessRunnable runnable;

    ReloginRunnable(ExitCorpSuccessRunnable exitCorpSuccessRunnable) {
        this.runnable = exitCorpSuccessRunnable;
    }

    @Override
    public void run() {
        this.runnable.activity.ShowWaitingDialog("正在重新登录...");
        IMOApp.getInstance().getConnectLogic().startReLogin(false);
    }
}
