/*
 * Receives the page's serviceNo request, delivered on the bridge handler.
 */
package com.elretor.common.webbridge;

public interface ServiceNoCallback {

    void onServiceNo();
}
