/*
 * Receives the whole share request as JSON text on the bridge handler.
 */
package com.elretor.common.webbridge;

public interface ShareCallback {

    void onShare(String shareInfo);
}
