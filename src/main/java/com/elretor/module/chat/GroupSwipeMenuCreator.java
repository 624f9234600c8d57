/*
 * Builds the swipe menu for rows of GroupsActivity's group list. Only rows of view type 1 whose
 * TreeNode exists and is not a label get a menu. Such a row gets one grey button, 70 dp wide,
 * whose icon shows whether ContactCollectManager's cache already holds the group or member as
 * collected.
 */
package com.elretor.module.chat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.corp.ContactCollectManager;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeNode;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class GroupSwipeMenuCreator implements OnMenuCreateListener {
    final GroupsActivity activity;

    GroupSwipeMenuCreator(GroupsActivity activity) {
        this.activity = activity;
    }

    // create the group chat list menu
    @Override
    public void create(SwipeMenu menu) {
        // Rows of any other view type keep an empty menu.
        switch (menu.getViewType()) {
            case 1:
                configureItem(menu);
                break;
            default:
                // 不添加 Item
                break;
        }
    }

    private void configureItem(SwipeMenu menu) {
        int position = menu.getPosition();
        TreeNode info = (TreeNode) activity.groupAdapter.getItem(position);
        // Label rows and positions with no node get no button at all.
        if (info == null || info.getType() == TreeNode.NodeType.eLabel) {
            return;
        }

        SwipeMenuItem collectItem = new SwipeMenuItem(activity.getApplicationContext());
        // The background is the fixed grey RGB(164, 169, 172).
        collectItem.setBackground(new ColorDrawable(Color.rgb(0xA4,
                0xA9, 0xAC)));
        // dipToPx converts 70 dp into pixels for the screen's density.
        collectItem.setWidth(activity.dipToPx(70));
        ContactCollectManager cManager = IMOApp.p()
                .getCollectContactManager();

        if (info != null) {
            // Group nodes (eQGroup) are checked with isRecordCachedInGroup and all other nodes
            // with isRecordCachedAsMember. A cached record gives the pressed icon; otherwise the
            // normal icon is used.
            if (info.getType() == TreeNode.NodeType.eQGroup) {
                if (cManager.isRecordCachedInGroup(info.getId()))
                    collectItem.setIcon(R.drawable.store_select_bg_pressed);
                else
                    collectItem.setIcon(R.drawable.store_select_nomal);
            } else {
                if (cManager.isRecordCachedAsMember(info.getId()))
                    collectItem.setIcon(R.drawable.store_select_bg_pressed);
                else
                    collectItem.setIcon(R.drawable.store_select_nomal);
            }
        } else {
            collectItem.setIcon(R.drawable.store_select_nomal);
        }
        // Id 2 is the same value GroupSwipeMenuListener switches on to toggle the collection.
        collectItem.setId(2);
        menu.addMenuItem(collectItem);
    }
}
