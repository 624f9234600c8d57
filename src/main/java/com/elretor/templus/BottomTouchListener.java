/*
 * Sets the container's canPullUp flag on every touch of this ScrollView. The flag is true only
 * when the view is scrolled fully to the bottom while the container's currentView is 0.
 */
package com.elretor.templus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 触摸触底监听器
 */
class BottomTouchListener implements View.OnTouchListener {
    final ScrollViewContainer container;

    BottomTouchListener(ScrollViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ScrollView scrollView = (ScrollView) v;
        if (scrollView.getScrollY() == scrollView.getChildAt(0)
                .getMeasuredHeight() - scrollView.getMeasuredHeight() && container.currentView == 0) {// 滚动到最下
            container.canPullUp = true;
        } else {
            container.canPullUp = false;
        }
        // Returning false leaves the event to the ScrollView, so it still scrolls normally.
        return false;
    }
}
