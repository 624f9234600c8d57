package com.elretor.view;

import android.view.ViewTreeObserver;

/**
 * Forwards every global layout pass to the dialog's updateKeyboardHeight.
 */
class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {

    final InputRemarkDialog host;

    GlobalLayoutHandler(InputRemarkDialog host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        this.host.updateKeyboardHeight();
    }

}
