/*
 * Delete action for the cc list's swipe menu: it removes the person at the swiped position,
 * refreshes the adapter, and sets the static selectionChanged flag that the done button checks.
 */
package com.elretor.module.workbench;

import android.widget.ImageView;

import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class CcSwipeDeleteListener implements SwipeMenuListView.MenuItemClickListener {

    final CcActivity activity;

    CcSwipeDeleteListener(CcActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView imageView) {
        activity.persons.remove(position);
        activity.adapter.notifyDataSetChanged();

        CcActivity.selectionChanged = true;
        return false;
    }
}
