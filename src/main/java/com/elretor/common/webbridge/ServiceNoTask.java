/*
 * Runnable posted by WebBridge for serviceNo; it reads serviceNoListener when run and skips the
 * call if none is set.
 */
package com.elretor.common.webbridge;

class ServiceNoTask implements Runnable {

    final WebBridge bridge;

    ServiceNoTask(WebBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (this.bridge.serviceNoListener != null) {
            this.bridge.serviceNoListener.onServiceNo();
        }
    }
}
