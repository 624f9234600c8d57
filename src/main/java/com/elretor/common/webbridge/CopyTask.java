/*
 * Runnable posted by WebBridge for copyRecommCode. It carries the copy text and callback name
 * captured at post time, and does nothing if copyListener is unset when it runs.
 */
package com.elretor.common.webbridge;

class CopyTask implements Runnable {

    final WebBridge bridge;
    final String copyText;
    final String callback;

    CopyTask(WebBridge bridge, String copyText, String callback) {
        this.bridge = bridge;
        this.copyText = copyText;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.bridge.copyListener != null) {
            this.bridge.copyListener.onCopy(this.copyText, this.callback);
        }
    }

}
