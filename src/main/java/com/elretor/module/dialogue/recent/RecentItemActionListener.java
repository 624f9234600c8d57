package com.elretor.module.dialogue.recent;

import android.content.DialogInterface;

import com.elretor.database.ChatDataManager;
import com.elretor.util.dialog.DialogIntSelectListener;

class RecentItemActionListener implements DialogIntSelectListener {
    final RecentItemLongClickListener listener;
    final RecentMessageItem item;

    RecentItemActionListener(RecentItemLongClickListener listener, RecentMessageItem item) {
        this.listener = listener;
        this.item = item;
    }

    /**
     * flag is the code of the chosen entry. 2 deletes the database record, then the row, then
     * refreshes the badge. 1 and 0 set or clear the pin, and change the list only when the
     * database write succeeds, so the list follows the database. Other values do nothing.
     */
    public void onItemSelected(DialogInterface dialog, int which, int flag) {
        if (flag == 2) {
            // 删除
            listener.fragment.deleteDbRecord(item.getType(), item.getCid(), item.getUid(), item.getTargetId());
            listener.fragment.recentAdapter.removeItem(item);
            // 更新未读和contact tab红点
            listener.fragment.updateUnreadBadge();
        } else {
            if (flag == 1) {
                // 置顶
                boolean result = ChatDataManager.getInstance().updateTopFlag(item.getType(), item.getUid(), item.getTargetId(), 1);
                if (result) {
                    listener.fragment.recentAdapter.updateItem(item, 1);
                }
            } else if (flag == 0) { // 取消置顶
                boolean result = ChatDataManager.getInstance().updateTopFlag(item.getType(), item.getUid(), item.getTargetId(), 0);
                if (result) {
                    listener.fragment.recentAdapter.updateItem(item, 0);
                }
            }
        }
    }
}
