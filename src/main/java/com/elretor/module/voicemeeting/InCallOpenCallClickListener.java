/*
 * Accept handler for the incoming-call fragment. It opens CallActivity with the fragment's uid,
 * channelId and type 12, then clears the fragment's pending handler messages, dismisses it and
 * calls its cancel listener if one is set.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.view.View;

import com.elretor.global.IMOApp;

/** 语音呼叫对话框打开活动点击监听器 */
class InCallOpenCallClickListener implements View.OnClickListener
{
    final NewInCallFragment fragment;

    InCallOpenCallClickListener(NewInCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The intent is built against the app's current activity, but it is started from the
        // fragment.
        Intent it = new Intent(IMOApp.getInstance().getCurrentActivity(), CallActivity.class);
        it.putExtra("uid", fragment.uid).putExtra("channelId", fragment.channelId)
            .putExtra("type", 12);
        fragment.startActivity(it);
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.dismiss();
        if (fragment.cancelListener != null)
            fragment.cancelListener.onCancel();
    }
}
