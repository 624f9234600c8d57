/*
 * Opens the description editor from task creation: it reports a client event, then launches
 * TaskDescActivity with the current taskDesc under "desc" and request code 102, and the result
 * comes back to the creation screen through onActivityResult.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class TaskDescOpenClickListener implements View.OnClickListener
{
    final TasKCreaterFragmentActivity activity;

    TaskDescOpenClickListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.voice_exchange_to_task_delete_the_attachment_click));
        Intent intent = new Intent(activity, TaskDescActivity.class);
        intent.putExtra("desc", activity.taskDesc);
        activity.startActivityForResult(intent, 102);
    }
}
