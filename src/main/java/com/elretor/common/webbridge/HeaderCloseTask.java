package com.elretor.common.webbridge;

/**
 * Runs on the bridge handler. Does nothing if headerCloseListener is not set.
 */
class HeaderCloseTask implements Runnable {

    final WebBridge bridge;

    HeaderCloseTask(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (this.bridge.headerCloseListener != null) {
            this.bridge.headerCloseListener.onClose();
        }
    }
}
