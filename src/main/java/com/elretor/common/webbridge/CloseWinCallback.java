/*
 * Receives the page's closeWin request, delivered on the bridge handler.
 */
package com.elretor.common.webbridge;

public interface CloseWinCallback {

    void onCloseWin();
}
