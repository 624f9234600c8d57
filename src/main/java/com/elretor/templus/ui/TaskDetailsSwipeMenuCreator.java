/*
 * Builds swipe menus for the task details list: rows of view type 0 get a single delete item
 * unless the task is locked, and rows of other view types get no items.
 */
package com.elretor.templus.ui;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.util.AppUtils;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class TaskDetailsSwipeMenuCreator implements OnMenuCreateListener
{
    final TaskDetailsInfoActivity activity;

    TaskDetailsSwipeMenuCreator(TaskDetailsInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) { switch (menu.getViewType())
    {
        case 0x0:
        {
            if (!activity.task.isLocked())
            {
                addDeleteMenu(menu);
            }
        }
    }
    }

    /**
     * The delete item is a fixed-width block of 70dp with a solid background, a delete icon and id
     * 1, which identifies it among menu items.
     */
    private void addDeleteMenu(SwipeMenu menu)
    {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        // set item background
        ColorDrawable d =    new ColorDrawable(0xFFE04F3F);
        deleteItem.setBackground(d);
        // set item width
        deleteItem.setWidth(AppUtils.dpToPxGlobal(70));
        // set a icon
        deleteItem.setIcon(R.drawable.delete_select_bg_nomal);
        deleteItem.setId(1);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
}
