/*
 * Builds the swipe menu for executor rows: rows of view type 0 get a single delete item, and other
 * view types get an empty menu. The item has id 1, a solid background, a delete icon and a fixed
 * width.
 */
package com.elretor.templus.ui;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.elretor.R;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class ExecutorSwipeMenuCreator implements OnMenuCreateListener {
    final ExecutorActivity activity;

    ExecutorSwipeMenuCreator(ExecutorActivity executorActivity) {
        activity = executorActivity;
    }

    @Override
    public void create(SwipeMenu menu) {
        switch (menu.getViewType()) {
            case 0:
                createDeleteItem(menu);
                break;

            default:
        }
    }

    private void createDeleteItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                activity.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(0xffe04f3f));
        // Converts 70 dp to pixels for the current screen, so at a density of 2.0 the item is 140
        // px wide.
        deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                70, activity.getResources().getDisplayMetrics()));
        deleteItem.setIcon(R.drawable.delete_select_bg_nomal);
        deleteItem.setId(1);
        menu.addMenuItem(deleteItem);
    }
}
