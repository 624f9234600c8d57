/*
 * Drives one animation step per message: advances the wheel's scroller, scrolls by the distance
 * moved since the last step, and re-posts itself until the scroller finishes.
 */
package com.elretor.templus.datepicker;

import android.os.Handler;
import android.os.Message;

class WheelHandler extends Handler {
    final WheelView wheel;

    WheelHandler(WheelView wheel) {
        this.wheel = wheel;
    }

    public void handleMessage(Message msg) {
        wheel.scroller.computeScrollOffset();
        int currY = wheel.scroller.getCurrY();
        int delta = wheel.lastScrollY - currY;
        wheel.lastScrollY = currY;
        if (delta != 0) {
            wheel.doScroll(delta);
        }

        // Ints differ by less than 1 only when equal, so this marks the scroller finished exactly
        // at its final Y.
        if (Math.abs(currY - wheel.scroller.getFinalY()) < 1) {
            currY = wheel.scroller.getFinalY();
            wheel.scroller.forceFinished(true);
        }
        if (!wheel.scroller.isFinished()) {
            wheel.animationHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheel.justify();
        } else {
            wheel.finishScrolling();
        }
    }
}
