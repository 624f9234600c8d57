/*
 * Maps a transfer error code to feedback. Codes 1, 30 and 21 show a dialog with the
 * change_creator_unbind_phone message. Any other code shows a toast titled transfer_err, with text
 * from the corp biz manager's error lookup.
 */
package com.elretor.module.config;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class TransferCreatorErrorRunnable implements Runnable {
    final UserSettingCorpActivity activity;
    final int error;

    TransferCreatorErrorRunnable(UserSettingCorpActivity userSettingCorpActivity, int errorCode) {
        this.activity = userSettingCorpActivity;
        this.error = errorCode;
    }

    @Override
    public void run() {
        if (this.error != 1 && this.error != 30 && this.error != 21) {
            String errorMessage = IMOApp.getInstance().getCorpBizManager().getErrorMessage(this.error);
            // If the lookup returns null or "", the toast falls back to wrong_net. Code 21 opens
            // the dialog here, unlike in ExitCorpErrorRunnable, where it reopens creatorDialog.
            ToastUtil.showCustomToastView(this.activity.mContext, this.activity.mContext.getResources().getString(R.string.transfer_err), TextUtils.isEmpty(errorMessage) ? this.activity.mContext.getResources().getString(R.string.wrong_net) : errorMessage, 0, false);
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setMessage(this.activity.getResources().getString(R.string.change_creator_unbind_phone));
        confirmDialog.show();
    }
}
