package com.elretor.view;

import android.view.ViewTreeObserver;

/**
 * Forwards every global layout pass to the host's handleGlobalLayout.
 */
class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {

    final ItemClickListener host;

    GlobalLayoutHandler(ItemClickListener host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        this.host.handleGlobalLayout();
    }

}
