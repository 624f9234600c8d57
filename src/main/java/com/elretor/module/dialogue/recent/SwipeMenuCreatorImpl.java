/*
 * Builds the swipe menu for each recent row from its view type. Type 0 gets a single delete
 * button, type 1 gets a favorite button followed by a delete button, and other types get nothing.
 * The favorite icon shows its pressed form when the collect manager already caches the row's
 * contact or group, using the same row-to-favorite type mapping as the click listener. Item ids 1
 * for delete and 2 for favorite match the cases in that listener's switch.
 */
package com.elretor.module.dialogue.recent;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.corp.ContactCollectManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class SwipeMenuCreatorImpl implements OnMenuCreateListener {

    final RecentContactFragment fragment;

    SwipeMenuCreatorImpl(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        switch (menu.getViewType()) {
            case 0:
                createDeleteMenu(menu);
                break;
            case 1:
                createStoreMenu(menu);
                break;
            default:
                break;
        }
    }

    /**
     * 为删除菜单指定样式内容
     *
     * @param menu
     */
    private void createDeleteMenu(SwipeMenu menu) {
        // Clearing first lets a reused menu be rebuilt without stacking duplicate buttons.
        menu.getMenuItems().clear();
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                fragment.activity);
        // 设置背景
        ColorDrawable deleteBd = new ColorDrawable(0xffe04f3f);
        deleteItem.setBackground(deleteBd);
        // 设置item宽度
        deleteItem.setWidth(AppUtils.dpToPxGlobal(70));
        deleteItem.setIcon(R.drawable.delete_select_bg_nomal);
        deleteItem.setId(1);
        // 添加删除菜单
        menu.addMenuItem(deleteItem);
    }

    /**
     * 为收藏菜单指定样式内容
     *
     * @param menu
     */
    private void createStoreMenu(SwipeMenu menu) {
        menu.getMenuItems().clear();
        SwipeMenuItem storeItem = new SwipeMenuItem(
                fragment.activity);
        // 设置背景
        storeItem.setBackground(new ColorDrawable(0xffa4a9ac));
        // 设置item宽度
        storeItem.setWidth(AppUtils.dpToPxGlobal(70));
        // The menu's position indexes the adapter, so the icon reflects the row that is currently
        // bound. A null row falls back to the plain icon.
        int pos = menu.getPosition();
        RecentMessageItem item = fragment.recentAdapter.getItemAt(pos);
        ContactCollectManager cm = IMOApp.getInstance().getCollectContactManager();
        if (item != null) {
            // Type 1 checks the uid under favorite type 0, type 5 checks the group id under 2, and
            // type 3 checks the group id under 1. Any other non-null row type leaves the favorite
            // button with no icon.
            if (item.getType() == 1) {
                // 如果该联系人已经收藏过
                if (cm.isRecordCached(item.getUid(), 0)) {
                    storeItem.setIcon(R.drawable.store_select_bg_pressed);
                } else {
                    storeItem.setIcon(R.drawable.store_select_nomal);
                }
            } else if (item.getType() == 5) {
                if (cm.isRecordCached(item.getGroupId(), 2)) {
                    storeItem.setIcon(R.drawable.store_select_bg_pressed);
                } else {
                    storeItem.setIcon(R.drawable.store_select_nomal);
                }
            } else if (item.getType() == 3) {
                if (cm.isRecordCached(item.getGroupId(), 1)) {
                    storeItem.setIcon(R.drawable.store_select_bg_pressed);
                } else {
                    storeItem.setIcon(R.drawable.store_select_nomal);
                }
            }
        } else {
            storeItem.setIcon(R.drawable.store_select_nomal);
        }
        // The favorite button is added before delete, so it comes first among the menu items.
        storeItem.setId(2);
        // 添加收藏菜单
        menu.addMenuItem(storeItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(
                fragment.activity);
        // 设置背景
        deleteItem.setBackground(new ColorDrawable(0xffe04f3f));
        // 设置item宽度
        deleteItem.setWidth(AppUtils.dpToPxGlobal(70));
        // 设置item id
        deleteItem.setId(1);
        deleteItem.setIcon(R.drawable.delete_select_bg_nomal);// 设置item图标
        // 添加删除菜单
        menu.addMenuItem(deleteItem);
    }

}
