/*
 * Confirm handler for the exit dialog on the system settings screen. With a network it starts
 * logging out and shows a waiting dialog. Without one it only closes the dialog and shows a
 * no-network toast.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class ExitConfirmClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    ExitConfirmClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isAnyNetworkConnected(this.activity.mContext)) {
            NetworkConstants.prepareExit();
            this.activity.onRefreshState(false);
            NetworkConstants.exitType = CommonConfig.ExitType.eLogOut;
            this.activity.exitDialog.cancel();
            this.activity.ShowWaitingDialog(this.activity.getResources().getString(R.string.exiting));
            // Returning here stops the no-network toast from showing once a logout has begun.
            return;
        }
        this.activity.exitDialog.cancel();
        ToastUtil.showCustomToastDetailRes(this.activity.mContext, R.string.networkinvalid2, 0, false);
    }
}
