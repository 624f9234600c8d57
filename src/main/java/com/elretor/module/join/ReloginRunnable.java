/*
 * Posted by InviteDealRunnable after a successful deal. It shows a waiting dialog with fixed text,
 * then calls startReLogin(false) on the app's connect logic.
 */
package com.elretor.module.join;

import com.elretor.global.IMOApp;

class ReloginRunnable implements Runnable {

	ReloginRunnable(final InviteDealRunnable inviteDealRunnable) {
		super();
		owner = inviteDealRunnable;
	}

	final InviteDealRunnable owner;

	public void run() {
		owner.owner.activity.ShowWaitingDialog("正在重新登录...");
		IMOApp.getApp().getConnectLogic().startReLogin(false);
	}

}
