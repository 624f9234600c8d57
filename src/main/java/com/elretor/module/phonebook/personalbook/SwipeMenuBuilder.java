/*
 * Builds the swipe menu for rows of view type 1 in the contact fragment's list. Each such row gets
 * one item, with id 1, a fixed partly transparent background and a width of 70 dp. Its icon
 * depends on whether the row's node is already collected. Other view types get no menu items.
 */
package com.elretor.module.phonebook.personalbook;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.AppUtils;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class SwipeMenuBuilder implements OnMenuCreateListener {
    final PersonPhoneBookContactFragment fragment;

    SwipeMenuBuilder(  PersonPhoneBookContactFragment fragment0) {
        fragment = fragment0;
    }

    @Override
    public void create(SwipeMenu swipemenu) {
        if (swipemenu.getViewType() == 1) {
            SwipeMenuItem item = new SwipeMenuItem(fragment.getActivity());
            item.setBackground(new ColorDrawable(-5985876));
            // Drawable alpha runs from 0 to 255, so 150 leaves the background partly see-through.
            item.getBackground().setAlpha(150);
            item.setWidth(AppUtils.dpToPxGlobal(70));
            int position = swipemenu.getPosition();
            TreeNode node = fragment.adapter.getEntry(position);
            // Collect type numbers: session is 2, group is 1, and contact or any other type is 0.
            // SwipeMenuItemClickListener maps types the same way, so the icon reflects the state
            // its click toggles.
            int entityType = 0;
            if (node.getType() == TreeNode.NodeType.eSession)
                entityType = 2;
            else
            if (node.getType() == TreeNode.NodeType.eQGroup)
                entityType = 1;
            else
            if (node.getType() == TreeNode.NodeType.eContact)
                entityType = 0;
            // icon shows whether the entry is already collected
            if (IMOApp.getInstance().getCollectContactManager().isCollected(node.getDataId(), entityType))
                item.setIcon(R.drawable.store_select_bg_pressed);
            else
                item.setIcon(R.drawable.store_select_nomal);
            item.setId(1);
            swipemenu.addMenuItem(item);
        }
    }
}
