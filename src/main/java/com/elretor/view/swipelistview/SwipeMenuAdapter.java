/*
 * Wraps a ListAdapter so that each row getView returns is a SwipeMenuLayout holding the wrapped
 * row view plus a SwipeMenuView. Counts, ids, view types, enabled state and observers all go
 * straight to the wrapped adapter. For every row a new SwipeMenu is built with the row's position
 * and view type and handed to createMenu, which does nothing here and is overridden by
 * SwipeMenuListAdapter. Icon and text clicks come back from the menu view to onItemClick and
 * onItemClick2, which report the menu view's position.
 */
package com.elretor.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class SwipeMenuAdapter extends BaseAdapter implements
        SwipeMenuView.OnSwipeItemClickListener, SwipeMenuView.OnSwipeTextItemClickListener {

    private ListAdapter wrappedAdapter;
    private Context context;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        wrappedAdapter = adapter;
        this.context = context;
    }

    /**
     * Read on each icon click here; when it is null, the click is ignored.
     */
    private SwipeMenuListView.MenuItemClickListener onIconClickListener;
    private SwipeMenuListView.OnMenuItemClickListener onTextClickListener;

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = null;
        if (convertView == null) {
            // With convertView null, the wrapped adapter builds a fresh row view.
            View contentView = wrappedAdapter.getView(position, convertView, parent);
            SwipeMenu menu = new SwipeMenu(context);
            menu.setViewType(wrappedAdapter.getItemViewType(position));
            menu.setPosition(position);
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu,
                    (SwipeMenuListView) parent);
            menuView.setOnSwipeItemClickListener(this);
            menuView.setOnSwipeItemClickListener2(this);
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            layout = new SwipeMenuLayout(contentView, menuView,
                    listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());
            layout.setPosition(position);
        } else {
            // Recycled views come from this method, so they are SwipeMenuLayouts; the row is
            // closed first so a menu left open on the old row does not appear on the new one.
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            SwipeMenu menu = new SwipeMenu(context);
            menu.setViewType(wrappedAdapter.getItemViewType(position));
            menu.setPosition(position);
            createMenu(menu);
            // The existing SwipeMenuView is reused and given the new menu rather than being
            // rebuilt.
            SwipeMenuView menuView = layout.getMenuView();
            menuView.setSwipeMenu(menu);
            layout.setMenuView(menuView);
            layout.setPosition(position);
            // The return value is ignored, so the wrapped adapter must bind the new data into the
            // given content view in place; a different view it returns would never be shown.
            wrappedAdapter.getView(position, layout.getContentView(), parent);
        }
        return layout;
    }

    /**
     * Hook that receives each new, empty menu; subclasses add SwipeMenuItem entries here.
     */
    public void createMenu(SwipeMenu menu) {
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index, ImageView icon) {
        if (onIconClickListener != null) {
            onIconClickListener.onMenuItemClick(view.getPosition(), menu, index, icon);
        }
    }

    @Override
    public void onItemClick2(SwipeMenuView view, SwipeMenu menu, int index, TextView title) {
        if (onTextClickListener != null) {
            onTextClickListener.onMenuItemClick(view.getPosition(), menu, index, title);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types match the wrapped adapter, so the list only hands back recycled rows of the
        // same type; the menu is still rebuilt every time.
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

}
