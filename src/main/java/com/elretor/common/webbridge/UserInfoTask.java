/*
 * Runnable posted by WebBridge for getUserInfo. It hands the page's callback name, not user data,
 * to userInfoListener, and does nothing if that listener is unset.
 */
package com.elretor.common.webbridge;

class UserInfoTask implements Runnable {

    final WebBridge bridge;
    final String callback;

    UserInfoTask(WebBridge bridge, String callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.bridge.userInfoListener != null) {
            this.bridge.userInfoListener.onUserInfo(this.callback);
        }
    }
}
