/*
 * Receives the reply to the invitation request, hides the waiting dialog and keeps the reply's
 * code and message. It posts InviteResultRunnable only when the reply id matches the activity's
 * current requestId.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

class InviteRequestCallback implements HRManager.ResultCallback
{
    final InviteConfirmClickListener parent;
    HRManager.ApplyRecord item;
    int resultCode;
    String resultMessage;

    InviteRequestCallback(InviteConfirmClickListener parent)
    {
        this.parent = parent;
        // The record is captured now, so a later tap on another row does not change which record
        // the reply updates.
        this.item = parent.host.activity.adapter.getSelectedItem();
    }

    @Override
    public void onResult(HRManager.Result2 result2)
    {
        parent.host.activity.HideWaitingDialog();
        resultCode = result2.getCode();
        resultMessage = result2.getMsg();
        if (parent.host.activity.requestId == result2.getRepId())
        {
            parent.host.activity.runOnUiThread(new InviteResultRunnable(this));
        }
    }

}
