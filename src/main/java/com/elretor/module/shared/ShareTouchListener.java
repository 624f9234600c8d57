/*
 * Blocks scrolling of the share grid. Move events are consumed before the grid handles them, while
 * other events such as taps pass through.
 */
package com.elretor.module.shared;

import android.view.MotionEvent;
import android.view.View;

class ShareTouchListener implements View.OnTouchListener {
    final IMOShareActivity activity;

    ShareTouchListener(IMOShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }
}
