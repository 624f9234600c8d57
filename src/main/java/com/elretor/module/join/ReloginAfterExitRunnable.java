/*
 * Runs 1000 ms after a successful corp exit. It shows a waiting dialog with a relogin message on
 * the activity, then starts a relogin with false.
 */
package com.elretor.module.join;

import com.elretor.global.IMOApp;

class ReloginAfterExitRunnable implements Runnable {
    final ExitCorpRunnable previous;
    ReloginAfterExitRunnable(ExitCorpRunnable previous){
        this.previous=previous;
    }
    public void run() {
        previous.host.activity.ShowWaitingDialog("正在重新登录...");
        IMOApp.getInstance().getConnectLogic().startReLogin(false);
    }
}
