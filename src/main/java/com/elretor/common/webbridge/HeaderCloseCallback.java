/*
 * Receives the page's closeHeader request, delivered on the bridge handler.
 */
package com.elretor.common.webbridge;

public interface HeaderCloseCallback {

    void onClose();
}
