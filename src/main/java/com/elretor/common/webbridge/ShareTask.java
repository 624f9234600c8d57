/*
 * Runnable posted by WebBridge for share, carrying the request's JSON text; it reads shareListener
 * when run and skips the call if none is set.
 */
package com.elretor.common.webbridge;

class ShareTask implements Runnable {

    final WebBridge bridge;
    final String shareInfo;

    ShareTask(WebBridge bridge, String shareInfo) {
        this.bridge = bridge;
        this.shareInfo = shareInfo;
    }

    @Override
    public void run() {
        if (this.bridge.shareListener != null) {
            this.bridge.shareListener.onShare(this.shareInfo);
        }
    }
}
