/*
 * Sends every touch to the activity's gestureDetector and returns the opposite of its result. A
 * detected gesture also reaches the view, while an undetected one stops here.
 */
package com.elretor.module.selectperson;

import android.view.MotionEvent;
import android.view.View;

class CommonSelectTouchListener implements View.OnTouchListener {

    final CommonSelectActivity activity;

    CommonSelectTouchListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return !activity.gestureDetector.onTouchEvent(motionEvent);
    }
}
