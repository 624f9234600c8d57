/*
 * Adapter tied to a SwipeMenuListView that sends menu creation and clicks to listeners stored on
 * that list view. createMenu forwards to onMenuCreateListener. Icon and text clicks go to the
 * matching listener, and the menu is then closed through the list's touchListener unless that
 * listener returns true.
 */
package com.elretor.view.swipelistview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

class SwipeMenuListAdapter extends SwipeMenuAdapter {

    final SwipeMenuListView listView;

    SwipeMenuListAdapter(SwipeMenuListView listView, Context context, ListAdapter adapter) {
        super(context, adapter);
        this.listView = listView;
    }

    @Override
    public void createMenu(SwipeMenu menu) {
        if (listView.onMenuCreateListener != null) {
            listView.onMenuCreateListener.create(menu);
        }
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index, ImageView icon) {
        boolean close = false;
        if (listView.onIconClickListener != null) {
            close = listView.onIconClickListener.onMenuItemClick(
                    view.getPosition(), menu, index, icon);
        }
        // Closing is the default: with no listener, close stays false and the menu closes; only a
        // listener that returns true keeps it open.
        if (listView.touchListener != null && !close) {
            listView.touchListener.closeMenu();
        }
    }

    @Override
    public void onItemClick2(SwipeMenuView view, SwipeMenu menu, int index, TextView title) {
        boolean close = false;
        if (listView.onTextClickListener != null) {
            close = listView.onTextClickListener.onMenuItemClick(
                    view.getPosition(), menu, index, title);
        }
        if (listView.touchListener != null && !close) {
            listView.touchListener.closeMenu();
        }
    }
}
