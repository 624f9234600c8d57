/*
 * Item-click listener bound to the recent-call ListView. It drops the parent, view and id and
 * forwards only the position to RecentCallActivity.onItemClick, which indexes callRecords with
 * that position.
 */
package com.elretor.module.voicemeeting;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final RecentCallActivity_ViewBinding holder;
    final RecentCallActivity activity;

    ListItemClickListener(RecentCallActivity_ViewBinding holder, RecentCallActivity activity)
    {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.onItemClick(position);
    }
}
