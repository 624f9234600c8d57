/*
 * Deletes one resignation notice from its swipe menu. The notice is removed from storage and from
 * the adapter, and then the list is redrawn.
 */
package com.elretor.module.phonebook;

import android.widget.TextView;

import com.elretor.database.ChatDataManager;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class ResignNoticeMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    final ResignNoticeActivity activity;

    ResignNoticeMenuItemListener(ResignNoticeActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, TextView v) {
        // With no adapter yet, nothing is deleted.
        if (this.activity.adapter != null) {
            CorpUserNotify notify = this.activity.adapter.getContactAt(position);
            if (notify != null) {
                // A null notice skips the storage delete, but the row at that position is still
                // removed from the adapter.
                ChatDataManager.getInstance().deleteResignNotice(notify);
            }

            this.activity.adapter.removeItem(position);
            this.activity.adapter.notifyDataSetChanged();
        }

        // Returns false in every case.
        return false;
    }
}
