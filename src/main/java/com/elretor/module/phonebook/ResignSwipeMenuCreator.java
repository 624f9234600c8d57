/*
 * Builds the swipe menu for resignation notice rows. Rows of view type 0 get one delete button
 * with a fixed color, a width of 70 dp and id 1. Other view types get no buttons.
 */
package com.elretor.module.phonebook;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

/**
 * 为侧滑ListView动态添加按钮
 */
class ResignSwipeMenuCreator implements OnMenuCreateListener {
    final ResignNoticeActivity activity;

    ResignSwipeMenuCreator(ResignNoticeActivity activity) {
        this.activity = activity;
    }

    public void create(SwipeMenu menu) {
        // Only view type 0 adds an item; the default case does nothing, so falling through from
        // case 0 has no effect.
        switch (menu.getViewType()) {
            case 0:
                this.addDeleteItem(menu);
            default:
        }
    }

    private void addDeleteItem(SwipeMenu menu) {
        SwipeMenuItem item1 = new SwipeMenuItem(this.activity.getApplicationContext());
        item1.setBackground(new ColorDrawable(-2076865));
        item1.setWidth(this.activity.dpToPx(70));
        item1.setTitle(this.activity.getResources().getString(R.string.delete));
        // Id 1 names this delete item.
        item1.setId(1);
        menu.addMenuItem(item1);
    }
}
