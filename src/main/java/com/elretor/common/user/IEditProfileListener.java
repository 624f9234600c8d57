/*
 * Callbacks for a profile edit, each receiving the edited UserEditInfo.
 */
package com.elretor.common.user;

public interface IEditProfileListener {
	void onEditProfile(UserEditInfo u);

	void onFail(UserEditInfo u, int errCode, String errMsg);

	void onTimeOut(UserEditInfo u);

}
