/*
 * Handles a tap on a row's swipe menu item by toggling whether that row's target is collected.
 * With no network it only shows an error toast. Otherwise it shows the activity's waiting dialog
 * and maps the node type to a collect type the same way the menu creator does. It then calls
 * updateCollect with a delete listener or an add listener, depending on the current state.
 */
package com.elretor.module.phonebook.personalbook;

import android.widget.ImageView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.util.ToastUtil;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final CollectedContactsActivity activity;

    MenuItemClickListener(CollectedContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                   int index, ImageView imageView) {
        // Checked first, so an offline tap neither opens the waiting dialog nor sends a request.
        if (!ConnectionChangeReceiver.isNetworkConnected(activity)) {
            ToastUtil.showCustomToastView(activity, activity.getResources().getString(R.string.err), activity.getResources().getString(R.string.wrong_net), 0, false);
        } else {
            // The dialog opened here is not closed anywhere in this method.
            activity.ShowWaitingDialog("");
            TreeNode node = activity.adapter.getEntry(position);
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

            // Collected targets are removed and others are added, so repeated taps alternate
            // between the two.
            if (IMOApp.getInstance().getCollectManager().isCollected(node.getDataId(), contactType)) {
                IMOApp.getInstance().getCollectManager().updateCollect(node.getDataId(), contactType,
                        new DeleteContactListener(this));
            } else {
                IMOApp.getInstance().getCollectManager().updateCollect(node.getDataId(), contactType,
                        new AddContactListener(this));
            }
        }
        return false;
    }
}
