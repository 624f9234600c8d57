/*
 * Handles the swipe-menu delete action on the new-contacts list. It removes the contact for the
 * row's mobile number through the contact manager, drops the row from the adapter and refreshes
 * the empty view.
 */
package com.elretor.module.phonebook;

import android.widget.ImageView;

import com.elretor.global.IMOApp;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class DeleteItemListener implements SwipeMenuListView.MenuItemClickListener {

    final NewContactsActivity activity;


    DeleteItemListener(NewContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView imageView) {
        // The notice is read by position before removeNotice shifts the later rows down.
        final NewContactNotice notice = (NewContactNotice) activity.adapter.getItem(position);

        String mobile = notice.getMobile();
        IMOApp.getInstance().getContactManager().removeContact(mobile);


        // 刷新列表
        activity.adapter.removeNotice(position);
        activity.adapter.notifyDataSetChanged();
        activity.updateEmptyView();
        return false;
    }
}
