/*
 * Sets the container's canPullDown flag on every touch of this ScrollView. The flag is true only
 * when the view is at scrollY 0 while currentView is 1. Returning false lets the ScrollView still
 * scroll.
 */
package com.elretor.templus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 触摸触顶监听器
 */
class TopTouchListener implements View.OnTouchListener {
    final ScrollViewContainer container;

    TopTouchListener(ScrollViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ScrollView scrollView = (ScrollView) v;
        if (scrollView.getScrollY() == 0 && container.currentView == 1) {// 滚动到最上
            container.canPullDown = true;
        } else {
            container.canPullDown = false;
        }
        return false;
    }
}
