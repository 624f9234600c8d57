/*
 * Click handler for one icon in a SwipeMenuView: if the menu view has an icon listener and its
 * list allows swiping, it reports the clicked view's id as the item index, together with the icon.
 */
package com.elretor.view.swipelistview;

import android.view.View;
import android.widget.ImageView;

class SwipeMenuIconClickListener implements View.OnClickListener {

    final SwipeMenuView menuView;
    final ImageView icon;

    SwipeMenuIconClickListener(SwipeMenuView menuView, ImageView icon) {
        this.menuView = menuView;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (menuView.onSwipeItemClickListener != null && menuView.listView.isSwipeEnabled()) {
            menuView.onSwipeItemClickListener.onItemClick(menuView,
                    menuView.swipeMenu, v.getId(), icon);
        }
    }
}
