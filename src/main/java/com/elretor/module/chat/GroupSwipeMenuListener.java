/*
 * Handles taps on the group list's swipe-menu button. When the network is available, the button
 * toggles whether the tapped group or member is collected, and the result comes back through
 * GroupAddCollectCallback or GroupDeleteCallback.
 */
package com.elretor.module.chat;

import android.widget.ImageView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.corp.ContactCollectManager;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.ToastUtil;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class GroupSwipeMenuListener implements SwipeMenuListView.MenuItemClickListener {
    final GroupsActivity activity;

    GroupSwipeMenuListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView menuItemImage) {
        // When the network is unavailable, only an error toast is shown and no request is made.
        if (!activity.isNetworkAvailable()) {
            ToastUtil.showCustomToastView(activity.mContext,
                    activity.mContext.getResources().getString(R.string.err),
                    activity.mContext.getResources().getString(R.string.wrong_net),
                    Toast.LENGTH_SHORT, false);
        } else {
            TreeNode info = (TreeNode) activity.groupAdapter.getItem(position);
            switch (index) {
                case 2: {
                    ContactCollectManager cManager = IMOApp.p()
                            .getCollectContactManager();
                    // The collection type is 1 for group nodes and 2 for every other node. The
                    // same id and type pair is used for the cache check and for the request.
                    int type = info.getType() == TreeNode.NodeType.eQGroup ? 1 : 2;
                    int id = info.getId();
                    // Loading is shown before the asynchronous call, and every callback method
                    // hides it again.
                    activity.showLoading();
                    // already collected: remove it, otherwise add it
                    if (cManager.isRecordCached(id, type)) {
                        cManager.deleteCollect(id, type, new GroupDeleteCallback(this));
                    } else {
                        cManager.addCollect(id, type, new GroupAddCollectCallback(this));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // False is returned in every case, whether or not the network is available.
        return false;
    }
}
