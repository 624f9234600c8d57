/*
 * Runnable posted by WebBridge for closeWin; it reads closeWinListener when run and skips the call
 * if none is set.
 */
package com.elretor.common.webbridge;

class CloseWinTask implements Runnable {

    final WebBridge bridge;

    CloseWinTask(WebBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (this.bridge.closeWinListener != null) {
            this.bridge.closeWinListener.onCloseWin();
        }
    }
}
