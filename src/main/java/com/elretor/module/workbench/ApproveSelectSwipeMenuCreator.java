/*
 * Builds the swipe menu for rows of the approver selection list: create receives each menu, and
 * only menus whose view type is 0 get a single delete item; menus of any other type stay empty.
 */
package com.elretor.module.workbench;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.elretor.R;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class ApproveSelectSwipeMenuCreator implements OnMenuCreateListener {

    final ApproveSelectActivity activity;

    ApproveSelectSwipeMenuCreator(ApproveSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        int viewType = menu.getViewType();
        switch (viewType) {
            case 0:
                addDeleteMenu(menu);
                break;
        }
    }


    private void addDeleteMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(0xffe04f3f));
        // The width is 70 dp converted to pixels with the display density, e.g. 140 px at density
        // 2.0, so the item keeps the same physical size on every screen.
        deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics()));
        deleteItem.setIcon(R.drawable.delete_select_bg_nomal);
        deleteItem.setId(1);
        menu.addMenuItem(deleteItem);
    }
}
