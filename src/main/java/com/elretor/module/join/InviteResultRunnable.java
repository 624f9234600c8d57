/*
 * Applies the invitation reply on the UI thread.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class InviteResultRunnable implements Runnable
{
    final InviteRequestCallback owner;

    InviteResultRunnable(InviteRequestCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Code 0 sets the captured record to status 2, which the adapter renders as joined with an
        // inactive button, and redraws the list. Any other code shows the server's message in an
        // error toast.
        if (0 == owner.resultCode)
        {
            owner.item.setStatus(2);
            owner.parent.host.activity.adapter.notifyDataSetChanged();
            ToastUtil.showCustomToastResources((Context) owner.parent.host.activity.activityRef.get(), R.string.operate_suc, 0, 0, true);
        }
        else
        {
            ToastUtil.showCustomToastTitleRes((Context) owner.parent.host.activity.activityRef.get(), R.string.err, owner.resultMessage, 0, false);
        }
    }
}
