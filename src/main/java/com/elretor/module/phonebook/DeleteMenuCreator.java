/*
 * Builds the swipe menu for each new-contacts row with one delete item: a red background, 70 dp
 * wide, a delete icon and id 1.
 */
package com.elretor.module.phonebook;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class DeleteMenuCreator implements OnMenuCreateListener {

    final NewContactsActivity activity;


    DeleteMenuCreator(NewContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        // The colour is opaque ARGB, with alpha ff followed by red e0, green 4f and blue 3f.
        deleteItem.setBackground(new ColorDrawable(0xffe04f3f));
        deleteItem.setWidth(activity.dpToPx(70));
        deleteItem.setIcon(R.drawable.delete_select_bg_nomal);
        deleteItem.setId(1);
        menu.addMenuItem(deleteItem);
    }
}
