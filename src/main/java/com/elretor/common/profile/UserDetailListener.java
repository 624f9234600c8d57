/*
 * Receives one looked-up user profile, or the user id and error on failure.
 */
package com.elretor.common.profile;

import com.elretor.dto.UserProfileItem;

public interface UserDetailListener {

    public void onGetUserDetail(UserProfileItem item);

    public void onFail(int userId, int errCode, String content);
}
