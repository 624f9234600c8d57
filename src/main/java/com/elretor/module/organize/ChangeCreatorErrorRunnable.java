/*
 * Shows the outcome of a failed creator change on the UI thread; onChangeCreator posts it with the
 * nonzero return code.
 */
package com.elretor.module.organize;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class ChangeCreatorErrorRunnable implements Runnable {
    final QrCodeJoinOrganizeActivity activity;
    final int errorCode;

    ChangeCreatorErrorRunnable(QrCodeJoinOrganizeActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Nothing is shown once the activity is finishing.
        if (!this.activity.isFinishing()) {
            // Codes 1, 30 and 21 get a modal dialog with the change_creator_unbind_phone text, and
            // every other code becomes a toast titled transfer_err.
            if (this.errorCode != 1 && this.errorCode != 30 && this.errorCode != 21) {
                String msg = IMOApp.getInstance().getCorpBizManager().getErrorMessage(this.errorCode);
                // When the manager has no message for the code, no feedback appears at all.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showCustomToastView(this.activity.mContext, this.activity.mContext.getResources().getString(R.string.transfer_err), msg, 0, false);
                }
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
                confirmDialog.setMessage(this.activity.getResources().getString(R.string.change_creator_unbind_phone));
                confirmDialog.show();
            }

        }
    }
}
