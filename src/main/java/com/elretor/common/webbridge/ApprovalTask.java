/*
 * Runnable posted by WebBridge for creatApproval; it reads approvalListener when run and skips the
 * call if none is set.
 */
package com.elretor.common.webbridge;

class ApprovalTask implements Runnable {

    final WebBridge bridge;

    ApprovalTask(WebBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (this.bridge.approvalListener != null) {
            this.bridge.approvalListener.onApproval();
        }
    }
}
