/*
 * Click handler for one title in a SwipeMenuView: if the menu view has a text listener and its
 * list allows swiping, it reports the clicked view's id as the index, together with the title.
 */
package com.elretor.view.swipelistview;

import android.view.View;
import android.widget.TextView;

class SwipeMenuTextClickListener implements View.OnClickListener {

    final SwipeMenuView menuView;
    final TextView title;

    SwipeMenuTextClickListener(SwipeMenuView menuView, TextView title) {
        this.menuView = menuView;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (menuView.onSwipeTextItemClickListener != null && menuView.listView.isSwipeEnabled()) {
            menuView.onSwipeTextItemClickListener.onItemClick2(menuView,
                    menuView.swipeMenu, v.getId(), title);
        }
    }
}
