/*
 * Receives copyRecommCode text and the page's callback name on the bridge handler.
 */
package com.elretor.common.webbridge;

public interface CopyCallback {

    void onCopy(String copyText, String callback);
}
