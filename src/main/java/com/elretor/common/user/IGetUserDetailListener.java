/*
 * GetUserDetail delivers the first profile, or the uid with the result code.
 */
package com.elretor.common.user;

import com.elretor.dto.UserProfileItem;

public interface IGetUserDetailListener {

	void onGetUserDetail(UserProfileItem user);
	
	void onFail(int uid, int errCode, String errMsg);
}
