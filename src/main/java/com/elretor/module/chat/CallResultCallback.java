/*
 * Receives the result code of a voice-meeting request from DialogueBottomFragment and decides what
 * the user sees. A positive code starts CallActivity with the prepared intent, Integer.MIN_VALUE
 * shows a network toast, and any other code shows a balance dialog. The host's waiting dialog is
 * hidden first, but only when the host is an AbsBaseActivity.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

class CallResultCallback implements VoiceMeetingManager.ResultCallback {
    final DialogueBottomFragment fragment;
    /**
     * The caller builds this intent, and it is passed unchanged to CallActivity on success.
     */
    final Intent intent;

    CallResultCallback(DialogueBottomFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void onResult(int code) {
        if (fragment.getActivity() instanceof AbsBaseActivity) {
            final AbsBaseActivity activity = (AbsBaseActivity) fragment.getActivity();
            activity.HideWaitingDialog();
        }

        // For example, 1 starts the call, while 0 or -5 fall through to the balance dialog. Only
        // exactly Integer.MIN_VALUE gives the toast.
        if (code > 0) {
            CallActivity.startCallActivity(fragment.getActivity(), intent);
        } else {
            if (code == Integer.MIN_VALUE) {
                ToastUtil.showCustomToastView(fragment.getActivity(), "出错了", "当前网络不佳",
                        Toast.LENGTH_SHORT, false);
            } else {
                // The fragment's panelHelper is reused as a single dialog slot, so a second
                // failure while the dialog is still showing does not stack another one.
                if (fragment.panelHelper == null || !fragment.panelHelper.isShowing()) {
                    fragment.panelHelper = new ConfirmTitleDialog(fragment.getActivity());
                    fragment.panelHelper.setMessage(IMOApp.p().getString(
                            R.string.voice_corp_account_balance_no_money));
                    fragment.panelHelper.setSureButton(IMOApp.p().getString(R.string.ok), null);
                    fragment.panelHelper.show();
                }
            }
        }
    }
}
