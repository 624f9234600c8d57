/*
 * Runnable that, after IM login, calls IMOApp.initCyvaBexCall while isMtCallInited is false, then
 * sets that flag, then runs initLoginAfterIM on the given callback. The flag keeps later runs from
 * repeating the initialisation.
 */
package com.elretor.corp;

import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;

/**
 * 执行在IM登录成功之后的任务
 * 
 */
class LoginAfterImTask implements Runnable{
	final CyvabexLoginCallback cyvabexLogic;
	LoginAfterImTask(CyvabexLoginCallback cyvabexLogic){
		this.cyvabexLogic = cyvabexLogic;
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public void run() {
		AppLog.logError("CyvabexLogic", "initLoginAfterIM run begin");
		if (!IMOApp.getInstance().isMtCallInited()) {
			IMOApp.getInstance().initCyvaBexCall();
			IMOApp.getInstance().setMtCallInited(true);
		}
		cyvabexLogic.initLoginAfterIM();
		AppLog.logError("CyvabexLogic", "initLoginAfterIM run end");
	}
	
}
