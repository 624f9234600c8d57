/*
 * Handles a tap on a row's swipe menu item. It reads the record at that position and calls
 * fetchCorpDetail and deleteRecord on a new HRManager with the record's object id. It then drops
 * the row from the adapter and redraws the list.
 */
package com.elretor.module.join;

import android.widget.TextView;

import com.elretor.corp.HRManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class ApplyInviteMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener
{
    final ApplyInviteActivity activity;

    ApplyInviteMenuItemListener(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, TextView replyPopup)
    {
        HRManager hr = new HRManager();
        // Read before removeItem, after which this position points at a different row.
        HRManager.ApplyRecord record = activity.adapter.getApplyItem(position);
        hr.fetchCorpDetail(NetworkConstants.currentUserId, record.getObjectId(), record.getType(), null);
        hr.deleteRecord(record.getObjectId());
        activity.adapter.removeItem(position);
        activity.adapter.notifyDataSetChanged();
        return false;
    }
}
