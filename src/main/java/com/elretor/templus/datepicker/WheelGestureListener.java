/*
 * Turns touch gestures on a wheel into motion: drags scroll it directly and flings hand off to its
 * scroller and animation messages.
 */
package com.elretor.templus.datepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView wheel;

    WheelGestureListener(WheelView wheel) {
        this.wheel = wheel;
    }

    public boolean onDown(MotionEvent e) {
        // A touch during motion stops the scroller and drops queued messages, halting the wheel
        // under the finger.
        if (wheel.isScrollingPerformed) {
            wheel.scroller.forceFinished(true);
            wheel.clearMessages();
            return true;
        }
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        wheel.startScrolling();
        wheel.doScroll((int) -distanceY);
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Flings start from the absolute offset, item index times item height plus the partial
        // offset; cyclic wheels are bounded only by the int range.
        wheel.lastScrollY = wheel.currentItem * wheel.getItemHeight() + wheel.scrollingOffset;
        int maxY = (wheel.isCyclic ? Integer.MAX_VALUE : (wheel.adapter.getItemCount() * wheel
                .getItemHeight()));
        int minY = wheel.isCyclic ? -maxY : 0;
        wheel.scroller.fling(0, wheel.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
        wheel.setNextMessage(0);
        return true;
    }
}
