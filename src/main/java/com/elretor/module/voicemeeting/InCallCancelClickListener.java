/*
 * Reject-button handler for the incoming-call fragment. It asks the voice meeting manager to
 * cancel the call for the fragment's uid and channelId, clears pending handler messages, dismisses
 * the fragment and notifies its cancel listener if one is set.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.global.IMOApp;

/** 语音呼叫对话框拒绝按钮点击监听器 */
class InCallCancelClickListener implements View.OnClickListener
{
    final NewInCallFragment fragment;

    InCallCancelClickListener(NewInCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        IMOApp.getInstance().getVoiceMeetingManager().cancelCall(fragment.uid, fragment.channelId);
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.dismiss();
        if (fragment.cancelListener != null)
            fragment.cancelListener.onCancel();
    }
}
