/*
 * Forwards the forced login task's result to ConnectLogic.OnLoginResult, the same way the fallback
 * adapter does.
 */
package com.elretor.corp;

import com.elretor.task.LoginResult;
import com.elretor.task2.LoginTask;

class LoginResultAdapter implements LoginTask.LoginResultListener {
	
	private final ConnectLogic owner;
	
	LoginResultAdapter(ConnectLogic owner)
	{
		this.owner = owner;
	}
	@Override
	public void onLoginResult(LoginResult result) {
		owner.OnLoginResult(result);
	}
}
