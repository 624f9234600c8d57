/*
 * Click handler for the finish-time ranking tab. It reports the event, sets the fragment's
 * returnFromNotice flag to true, and then opens TaskListSortActivity through the fragment.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class RankByFinishTimeClickListener
    implements android.view.View.OnClickListener
{

    RankByFinishTimeClickListener(MainTaskListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_tab_rank_by_finish_time_click));
        fragment.returnFromNotice = true;
        Intent intent = new Intent(fragment.activity, TaskListSortActivity.class);
        fragment.startActivity(intent);
    }

    final MainTaskListFragment fragment;
}
