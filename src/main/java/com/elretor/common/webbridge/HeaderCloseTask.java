package com.elretor.common.webbridge;

/**
 * Runs on the bridge handler. headerCloseListener must be set first.
 */
class HeaderCloseTask implements Runnable {

    final WebBridge bridge;

    HeaderCloseTask(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        this.bridge.headerCloseListener.onClose();
    }
}
