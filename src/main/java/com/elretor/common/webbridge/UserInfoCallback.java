/*
 * Receives a getUserInfo request; the argument is the page's callback name.
 */
package com.elretor.common.webbridge;

public interface UserInfoCallback {

    void onUserInfo(String userInfo);
}
