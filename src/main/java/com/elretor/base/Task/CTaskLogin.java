/*
 * Sends a login request: it refreshes the service connection, then chooses token login or password
 * login from the cached login type, passing the mode given to the constructor. DoWork sets the
 * finish flag right after sending, and a timeout sends the login again.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CNetFacade;
import com.elretor.global.AppService;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;

public class CTaskLogin extends CBaseTask {
	/**
	 * Passed unchanged to both the token login and the password login.
	 */
	int mode;

	public CTaskLogin(int mod) {
		super.setTaskGuid("CTaskLogin_");
		mode = mod;
	}

	@Override
	public int DoWork() {
		refreshConnection();
		login();
		setFinishFlag(true);
		LogFactory.t("Login", "CTaskLogin-> DoWork - 登录任务发包完成", 0);
		return 0;
	}

	public void login() {

		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance()
				.getLoginHelper();
		// Stores the cached password in the shared engine constants before the request is sent.
		EngineConst.password = loginHelper.getLoginPwd();
		String pwd = loginHelper.getLoginPwd();
		// 登录类型3，或类型4且有token时，走token登录
		if (loginHelper.getLoginType() == 3
				|| (loginHelper.getLoginType() == 4 && loginHelper.getToken() != null)) {
			CNetFacade.GetInst().sendTokeLogin(
					loginHelper.getLoginFlag(),
					loginHelper.getLoginDomain().toLowerCase(),
					loginHelper.getLoginAccount().toLowerCase(),
					loginHelper.getLoginAccount().toLowerCase(), mode,
					loginHelper.getToken(), pwd);
			setFinishFlag(true);
		} else {
			CNetFacade.GetInst().sendLogin(
					loginHelper.getLoginFlag(),
					loginHelper.getLoginDomain().toLowerCase(),
					loginHelper.getLoginAccount().toLowerCase(),
					loginHelper.getLoginAccount().toLowerCase(), mode, pwd);
		}

	}

	/**
	 * Does nothing when no service instance exists.
	 */
	protected void refreshConnection() {
		if (AppService.getService() != null) {
			AppService.getService().RefreshConnection();
		}
	}

	@Override
	public void onTaskTimeout() {
		super.onTaskTimeout();
		LogFactory.t("Login",
				"CTaskLogin 超时", 0);
		// Resends the login without refreshing the connection first.
		login();
	}

	@Override
	public void onTaskCanceled() {
		super.onTaskCanceled();
	}

}
