/*
 * Turns a nonzero exit-corp return code into what the user sees; onExitCorp posts it to the UI
 * thread. Most codes end in a modal ConfirmDialog or a toast. Code 21 instead opens the
 * change-creator dialog, whose OK lets the user pick another member for changeCreator.
 */
package com.elretor.module.organize;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class ExitErrorRunnable implements Runnable {
    final QrCodeJoinOrganizeActivity activity;
    final int errorCode;

    ExitErrorRunnable(QrCodeJoinOrganizeActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (this.errorCode == 22) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
            confirmDialog.setMessage(this.activity.getResources().getString(R.string.exit_error_group_creator));
            confirmDialog.show();
        } else if (this.errorCode != 30 && this.errorCode != 18 && this.errorCode != 1 && this.errorCode != 9) {
            if (this.errorCode == 31) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
                confirmDialog.setMessage(this.activity.getResources().getString(R.string.exit_error_corp_creator));
                confirmDialog.show();
            } else if (this.errorCode == 21) {
                // The dialog exists only after installViews has run createChangeCreatorDialog;
                // until then nothing is shown.
                if (this.activity.changeCreatorDialog != null) {
                    this.activity.changeCreatorDialog.show();
                }
            } else {
                // Any other code shows a toast titled err with the manager's message, or nothing
                // if that message is empty.
                String msg = IMOApp.getInstance().getCorpBizManager().getErrorMessage(this.errorCode);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showCustomToastView(this.activity.mContext, this.activity.mContext.getResources().getString(R.string.err), msg, 0, false);
                }
            }
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
            confirmDialog.setMessage(this.activity.getResources().getString(R.string.exit_error_unbind_phone));
            confirmDialog.show();
        }

    }
}
