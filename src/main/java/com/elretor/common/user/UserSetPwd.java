/*
 * Changes the account password over the packet connection and reports the outcome once to a
 * listener. setPwd keeps both passwords, binds the reply and timeout events, sends the request and
 * keeps the transaction id. The reply, or a timeout with that id, unbinds both events. On success
 * the new password is stored in the login cache, the login data is saved under the user's own
 * name, and a login token is requested before the listener hears of it.
 */
package com.elretor.common.user;

import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.brandnewPackages.inpak.UserSetPwdInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.IMOLoginUtil;
import com.elretor.util.IMOToke;

/**
 * 设置用户密码
 */
public class UserSetPwd {

	private String oldPwd;

	private String newPwd;

	private int mTransId;

	private IUserSetPwdListener userSetPwdListener;

	public void setUserSetPwdListener(IUserSetPwdListener l) {
		this.userSetPwdListener = l;
	}

	private void bindEvent() {
		// The handlers are bound by method name, so renaming onSetUserPwd or onSendPackTimeOut
		// breaks delivery without a compile error.
		CEventContainer.GetInst().evt_onSetUserPwd.Bind(this, "onSetUserPwd");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
	}

	private void unBindEvent() {
		CEventContainer.GetInst().evt_onSetUserPwd.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	/**
	 * 返回密码设置结果
	 * 
	 * @param inPackets
	 */
	public void onSetUserPwd(UserSetPwdInPacket inPackets) {
		unBindEvent();
		if (inPackets.getErrCode() == 0) {
			LoginCacheHelper loginCacheHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
			// The new password is cached first, so the login data saved next is saved after the
			// cached password has been updated.
			loginCacheHelper.setPwd(newPwd);
			String name =IMOApp.getApp().getUserManager().getSelfName();
			IMOLoginUtil.saveLoginData(name);
			IMOToke.getLoginToken(null);
			if (userSetPwdListener != null) {
				userSetPwdListener.onSetPwd(newPwd, oldPwd);
			}
		} else {
			if (userSetPwdListener != null) {
				userSetPwdListener.onFail(inPackets.getErrCode(), "");
			}
		}
	}

	public void onSendPackTimeOut(CommonOutPacket pack) {
		// Timeouts for other packets also arrive here, so only this request's transaction id is
		// handled.
		if (mTransId == pack.getTransId()) {
			unBindEvent();
			if (userSetPwdListener != null) {
				userSetPwdListener.onTimeOut(newPwd, oldPwd);
			}
		}
	}

	public int setPwd(String oldPwd, String newPwd) {
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		bindEvent();
		mTransId = CNetFacade.GetInst().userSetPwd(oldPwd, newPwd);
		return mTransId;
	}
}
