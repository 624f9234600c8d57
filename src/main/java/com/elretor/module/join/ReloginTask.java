/*
 * Shows a waiting dialog with a re-login message on CreateCorpActivity, then asks the connect
 * logic to start re-login, passing false.
 */
package com.elretor.module.join;

import com.elretor.global.IMOApp;

class ReloginTask implements Runnable {
	final CreateCorpActivity activity;

	ReloginTask(CreateCorpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.ShowWaitingDialog("正在重新登录...");
		IMOApp.getInstance().getConnectLogic().startReLogin(false);
	}

}
