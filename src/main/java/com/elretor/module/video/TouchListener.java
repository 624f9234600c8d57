/*
 * Touch handler on the video preview layout. Each event first goes to focusAt, which only acts on
 * touch-down, and then to the double-tap detector. Returning true consumes the whole gesture, so
 * later move and up events keep arriving here.
 */
package com.elretor.module.video;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final VideoRecordingActivity activity;

    TouchListener( VideoRecordingActivity activity) {
        this.activity = activity;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.focusAt(event);
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
}
