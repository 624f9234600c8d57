/*
 * Confirm-button handler for the mode-12 group dialog that showForwardDialog builds. On click it
 * passes messageId and the owner's chatTarget to the group message manager's removeGroupMessage,
 * then shows the shared-finished toast. It then returns to the main activity, dismisses the
 * owner's currentDialog and finishes the activity.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.util.ToastUtil;

class ShareConfirmAltClickListener implements View.OnClickListener {

    ShareConfirmAltClickListener(com.elretor.corp.SharedManager manager, int messageId, Activity activity) {
        this.owner = manager;
        this.messageId = messageId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().getQGroupMsgManager().removeGroupMessage(this.messageId,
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
