/*
 * Shows the toast for a failed work-meeting ring request; WorkMeetingCallCallback.onFail posts it
 * to the adapter's progress handler with the reported error type.
 */
package com.elretor.module.chat;

import com.elretor.util.ToastUtil;

class CallFailRunnable implements Runnable
{
    final WorkMeetingCallCallback owner;
    final int                 errType;

    CallFailRunnable(WorkMeetingCallCallback owner, int errType) {
        this.owner = owner;
        this.errType = errType;
    }

    @Override
    public void run() {
        // Error type 37 shows the "call in progress, try again later" text; every other value
        // shows the generic "call failed" text.
        if (errType == 37) {
            ToastUtil.showCustomToastView(owner.adapter.context.getApplicationContext(), "", "当前正在呼叫中，请稍后再试！", 0, false);
        } else {
            ToastUtil.showCustomToastView(owner.adapter.context.getApplicationContext(), "", "呼叫失败", 0, false);
        }
    }
}
