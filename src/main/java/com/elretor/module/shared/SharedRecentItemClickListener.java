/*
 * Shares to the tapped recent chat based on its type. Type 3 goes to shareToGroup and type 5 to
 * shareToSession, both with the target id and subtitle. Type 1 goes to shareToContact with the
 * corp and user ids. Any other type does nothing.
 */
package com.elretor.module.shared;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;

class SharedRecentItemClickListener implements AdapterView.OnItemClickListener {
    final IMOSharedMainActivity activity;

    SharedRecentItemClickListener(IMOSharedMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        RecentMessageItem item = activity.adapter.getRecentEntry(position);
        if (item.getType() == 3) {
            IMOApp.getInstance().getSharedManager().shareToGroup(item.getTargetId(), item.getSubtitle(),activity);
        } else if (item.getType() == 5) {
            IMOApp.getInstance().getSharedManager().shareToSession(item.getTargetId(), item.getSubtitle(),activity);
        } else if (item.getType() == 1) {
            IMOApp.getInstance().getSharedManager().shareToContact(item.getCorpId(), item.getUserId(),activity);
        }
    }
}
