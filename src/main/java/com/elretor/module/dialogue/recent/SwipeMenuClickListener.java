/*
 * Acts on taps in a recent row's swipe menu. Index 1 deletes the stored record, removes the row
 * and refreshes both badges. Index 2 toggles the contact's favorite state and shows a waiting
 * dialog that the collect and delete callbacks close.
 */
package com.elretor.module.dialogue.recent;

import android.widget.ImageView;

import com.elretor.corp.ContactCollectManager;
import com.elretor.global.IMOApp;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class SwipeMenuClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final RecentContactFragment fragment;

    SwipeMenuClickListener(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index,
                                   ImageView menuButton) {
        int type;
        int id;
        RecentMessageItem item = fragment.recentAdapter.getItemAt(position);
        switch (index) {
            case 1:
                fragment.deleteDbRecord(item.getType(), item.getCid(), item.getUid(), item.getGroupId());
                fragment.recentAdapter.removeAt(position);
                fragment.updateUnreadBadge();
                fragment.updateCountBadges();
                break;
            case 2:
                ContactCollectManager cm = IMOApp.getInstance().getCollectContactManager();
                type = 0;
                id = 0;
                // Row types map to favorite types as follows: row 1 maps to 0 with the uid, row 5
                // to 2 with the group id, and row 3 to 1 with the group id. Any other row type
                // keeps type 0 and id 0.
                if (item.getType() == 1) {
                    type = 0;
                    id = item.getUid();
                } else if (item.getType() == 5) {
                    type = 2;
                    id = item.getGroupId();
                } else if (item.getType() == 3) {
                    type = 1;
                    id = item.getGroupId();
                }
                fragment.ShowWaitingDialog("请求中...");
                // A record that is not cached is treated as not yet a favorite, so it is added; a
                // cached record is removed.
                if (!cm.isRecordCached(id, type)) {
                    cm.addCollect(id, type, new CollectCallback(this));
                } else {
                    cm.removeCollect(id, type, new DeleteCallback(this));
                }
                break;
        }
        return false;
    }
}
