/*
 * Receives the page's creatApproval request, delivered on the bridge handler.
 */
package com.elretor.common.webbridge;

public interface ApprovalCallback {

    void onApproval();
}
