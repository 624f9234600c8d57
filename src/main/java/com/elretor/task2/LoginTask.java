/*
 * Sends a login request and waits for the answer delivered through the onLogin event. The first
 * DoWork sends the request and yields. OnLoginResult then stores the result, moves to loginOver
 * and wakes the task. The next DoWork hands the result to the listener and finishes. If the
 * 30-second timeout fires first, the listener gets the stored result or a new one with retCode -3.
 */
package com.elretor.task2;

import com.elretor.global.AppService;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.task.LoginResult;
import com.elretor.task.NetFacade;
import com.elretor.task.DelegateRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.ElkLogger;

public class LoginTask extends BaseTask {

	public void setListener(LoginResultListener listener) {
		this.listener = listener;
	}

	public static interface LoginResultListener {
		public void onLoginResult(LoginResult loginResult);
	}

	private LoginResultListener listener;
	LoginResult result;

	enum LoginStage {
		login, loginOver,
	}

	public LoginTask(int loginType) {
		super.setTaskGuid("CTaskLogin_");
		this.loginType = loginType;
	}

	/**
	 * Written by OnLoginResult and read by DoWork; volatile so the change is seen across threads.
	 */
	volatile LoginStage loginStage = LoginStage.login;
	int loginType;

	@Override
	public int DoWork() {
		super.setTaskBeginTime((System.currentTimeMillis() + 1000));

		if (loginStage == LoginStage.login) {
			sendLogin();
			Yield();
		} else if (loginStage == LoginStage.loginOver) {
			super.setFinishFlag(true);
			if (listener != null) {
				listener.onLoginResult(result);
			}
		}
		return 0;
	}

	public void sendLogin() {
		ElkLogger.onLoginStart();
		
		// The app service connection is refreshed before the request is sent, and the 30-second
		// timeout starts from this send.
		this.releaseAppService();
		super.setTimeOutInSeconds(30);
		
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		NetworkConstants.deviceInfo = loginCache.getDeviceInfo();
		byte[] deviceInfoBytes = loginCache.getDeviceInfoBytes();

		// Login states 3 and 4 send a token login with the cached key data. Any other state sends
		// the shorter account request without key data. Domain and account are lowercased, and the
		// account is passed twice.
		if (loginCache.getLoginState() == 3 ||
				loginCache.getLoginState() == 4){
			//token登录
			NetFacade.getInstance().sendLoginRequest(loginCache.getLoginType(),
					loginCache.getDomain().toLowerCase(),
					loginCache.getLoginAccount().toLowerCase(),
					loginCache.getLoginAccount().toLowerCase(), loginType,
					loginCache.getKeyData(), deviceInfoBytes);
			AppLog.logTiming("Login", " token登录 flag=" + 
					(int) loginCache.getLoginType() + " cid = " +
					NetworkConstants.cid + "uid = " + NetworkConstants.uid, 0);
		}else{
			//账号方式登录
			AppLog.logTiming("Login", " 帐号登录 flag=" + 
					(int) loginCache.getLoginType() + " cid = " +
					NetworkConstants.cid + "uid = " + NetworkConstants.uid, 0);
			
			NetFacade.getInstance().sendLoginRequestShort(loginCache.getLoginType(),
					loginCache.getDomain().toLowerCase(),
					loginCache.getLoginAccount().toLowerCase(),
					loginCache.getLoginAccount().toLowerCase(), loginType,
					deviceInfoBytes);
		}
		AppLog.logTiming("Login", "CTaskLogin-> DoWork - 登录任务发包完成", 0);
	}

	protected void releaseAppService() {
		if (AppService.getInstance() != null )
			AppService.getInstance().refreshConnection();
	}

	@Override
	public void onTaskTimeout() {
		super.onTaskTimeout();
		AppLog.logTiming("Login", "CTaskLogin 超时",0);
		this.notifyLoginFailed();
	}

	private void notifyLoginFailed() {
		// A result already received is kept. Only when none arrived is a failure result with
		// retCode -3 created for the listener.
		if (result == null) {
			LoginResult lr = new LoginResult();
			lr.retCode = -3;
			result = lr;
		}
		if (listener != null)
			listener.onLoginResult(result);
	}

	@Override
	public void onTaskCanceled() {
		super.onTaskCanceled();
	}

	/**
	 * Unbinds itself so later login events do not reach this task. It then wakes the task so the
	 * next DoWork delivers the result.
	 */
	public void OnLoginResult(LoginResult result) {
		loginStage = LoginStage.loginOver;
		DelegateRegistry.getInstance().onLogin.unbind(this);
		this.result = result;
		Wakeup();
	}

	@Override
	public boolean BindEvents() {
		// The onLogin handler is bound by method name, so renaming OnLoginResult would break
		// delivery.
		DelegateRegistry.getInstance().onLogin.bind(this, "OnLoginResult");
		return super.BindEvents();
	}

	@Override
	public void UnbindEvents() {
		super.UnbindEvents();
		DelegateRegistry.getInstance().onLogin.unbind(this);
	}
}
