/*
 * Gesture callbacks that set the flinged flag shared with a SwipeMenuLayout: onDown clears it, and
 * onFling sets it for a right-to-left fling that is far and slow enough.
 */
package com.elretor.view.swipelistview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeMenuLayout layout;

    SwipeGestureListener(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets GestureDetector go on to report the fling.
        layout.flinged = false;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1 != null && e2 != null) {
            // e1.getX() - e2.getX() is positive for a right-to-left move; for example, going from
            // 300 to 100 gives 200, which must exceed minFlingDistance, and velocityX must be
            // below maxFlingVelocity.
            if (e1.getX() - e2.getX() > layout.minFlingDistance && velocityX < layout.maxFlingVelocity) {
                //cancel event
                layout.flinged = true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        // A null start or end event is treated as handled and leaves the flag untouched.
        return true;
    }
}
