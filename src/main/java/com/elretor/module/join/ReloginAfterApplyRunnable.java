/*
 * Runs 1000 ms after a successful apply. It shows a waiting dialog with a relogin message on the
 * activity, then starts a relogin with false.
 */
package com.elretor.module.join;

import com.elretor.global.IMOApp;

class ReloginAfterApplyRunnable implements Runnable {
    final ApplyResultRunnable parent;
    ReloginAfterApplyRunnable(ApplyResultRunnable parent){
        this.parent=parent;
    }
    public void run() {
        parent.parent.host.activity.ShowWaitingDialog("正在重新登录...");
        IMOApp.getInstance().getConnectLogic().startReLogin(false);
    }
}
