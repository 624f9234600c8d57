/*
 * Forwards the result of the normal login task, started by ConnectLogic.loginTask, to
 * OnLoginResult.
 */
package com.elretor.corp;

import com.elretor.task.LoginResult;
import com.elretor.task2.LoginTask;

class LoginFallbackResultAdapter implements LoginTask.LoginResultListener {
	
	private final ConnectLogic owner;
	
	LoginFallbackResultAdapter(ConnectLogic owner)
	{
		this.owner = owner;
	}
	@Override
	public void onLoginResult(LoginResult result) {
		owner.OnLoginResult(result);
	}
}
