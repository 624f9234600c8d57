/*
 * Redraws the given RippleLayout by calling invalidate each time it runs.
 */
package com.elretor.view.ripple;

class InvalidateRunnable implements Runnable {

    final RippleLayout layout;

    InvalidateRunnable(RippleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.invalidate();
    }
}
