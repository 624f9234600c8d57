/*
 * Receives the answer of the balance check started by RecentCallActivity.placeCall and either
 * opens the call screen with the prepared intent or reports the failure. A positive result starts
 * CallActivity through startCallActivity. Integer.MIN_VALUE shows a poor-network toast. Any other
 * value, zero or negative, shows the low-balance dialog. The waiting dialog is hidden first in
 * every case.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

class CallStartResultListener implements VoiceMeetingManager.ResultCallback
{
    final RecentCallActivity activity;
    final Intent intent;

    CallStartResultListener(RecentCallActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResult(int result)
    {
        activity.HideWaitingDialog();
        if (result > 0)
        {
            CallActivity.startCallActivity(activity, intent);
        }
        else
        {
            if (result == Integer.MIN_VALUE)
                ToastUtil.showCustomToastView(activity.mContext, "出错了", "当前网络不佳", Toast.LENGTH_SHORT, false);
            else
            {
                // 显示余额不足提示
                if (activity.balanceDialog == null || !activity.balanceDialog.isShowing())
                {
                    // A new dialog is built only when none exists or the previous one is no longer
                    // showing, so repeated failures do not stack dialogs.
                    activity.balanceDialog = new ConfirmTitleDialog(activity.mContext);
                    activity.balanceDialog.setMessage(IMOApp.getInstance()
                        .getString(R.string.voice_corp_account_balance_no_money));
                    activity.balanceDialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);

                    activity.balanceDialog.show();
                }
            }
        }
    }
}
