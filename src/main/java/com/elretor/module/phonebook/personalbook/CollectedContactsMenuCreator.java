/*
 * Builds the swipe menu for a row of the collected-contacts list. Rows of view type 1 get one grey
 * item, 70 dp wide, with id 2, whose icon shows whether the row's target is currently collected.
 * The row's node is read from the activity's adapter by menu position. Its node type is mapped to
 * the same collect type numbers that loadCollectedList switches on.
 */
package com.elretor.module.phonebook.personalbook;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class CollectedContactsMenuCreator implements OnMenuCreateListener {
    final CollectedContactsActivity activity;

    CollectedContactsMenuCreator(CollectedContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Rows of any other view type get no menu items.
        if (menu.getViewType() == 1) {
            SwipeMenuItem item = new SwipeMenuItem(
                    activity);
            item.setBackground(new ColorDrawable(0xFFA4A9AC));
            // set item width
            item.setWidth(activity.dpToPx(70));
            final int position = menu.getPosition();
            TreeNode node = activity.adapter.getEntry(position);
            // Sessions map to 2 and groups to 1. Contacts and every other node type, such as a
            // platform user, map to 0.
            int contactType;
            if (node.getType() == NodeType.eSession) {
                contactType = 2;
            } else if (node.getType() == NodeType.eQGroup) {
                contactType = 1;
            } else if (node.getType() == NodeType.eContact) {
                contactType = 0;
            } else {
                contactType = 0;
            }
            // Shows the pressed icon when collected and the normal icon otherwise, based on state
            // at the moment the menu is built.
            if (IMOApp.getInstance().getCollectManager().isCollected(node.getDataId(), contactType)) {
                item.setIcon(R.drawable.store_select_bg_pressed);
            } else {
                item.setIcon(R.drawable.store_select_bg_nomal);
            }
            item.setId(2);
            // add to menu
            menu.addMenuItem(item);
        }
    }
}
