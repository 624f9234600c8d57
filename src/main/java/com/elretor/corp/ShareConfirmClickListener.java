/*
 * Confirm-button handler for the mode-12 session dialog that showSendDialog builds. On click it
 * passes messageId and the owner's chatTarget to the session message manager's
 * removeSessionMessage, then shows the shared-finished toast. It then goes to the main activity,
 * dismisses the owner's currentDialog and finishes the activity.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.util.ToastUtil;

class ShareConfirmClickListener implements View.OnClickListener {

    ShareConfirmClickListener(com.elretor.corp.SharedManager manager, int messageId, Activity activity) {
        this.owner = manager;
        this.messageId = messageId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().getSessionMsgManager().removeSessionMessage(this.messageId,
                this.owner.chatTarget);
        ToastUtil.showCustomToastView(IMOApp.getInstance(), null,
                IMOApp.getInstance().getResources().getString(R.string.shared_finished), 0, true);
        MainActivityGroup.goMainActivity(this.activity);
        this.owner.currentDialog.dismiss();
        this.activity.finish();
    }

    final com.elretor.corp.SharedManager owner;
    final int messageId;
    final Activity activity;
}
