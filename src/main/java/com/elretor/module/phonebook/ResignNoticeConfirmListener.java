/*
 * Asks the user to confirm before clearing the resignation notice list. The dialog's confirm
 * button gets a ResignNoticeDialogConfirmListener that holds this listener and the dialog.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

/**
 * 清空当前列表提示
 */
class ResignNoticeConfirmListener implements View.OnClickListener {
    final ResignNoticeActivity activity;

    ResignNoticeConfirmListener(ResignNoticeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The string passed to the constructor is the cancel text, and the confirm text is set
        // separately below.
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(this.activity.mContext, this.activity.mContext
                .getResources().getString(R.string.cancel));
        dialog.setMessage(this.activity.getResources().getString(R.string.resign_notice_confirm));
        dialog.setSureText(this.activity.mContext.getResources().getString(R.string.ok));
        // The nested listener reaches the activity through this listener and closes this dialog.
        dialog.setSureClickListener(new ResignNoticeDialogConfirmListener(this, dialog));
        dialog.show();
    }
}
