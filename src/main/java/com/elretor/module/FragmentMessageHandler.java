/*
 * Routes messages for an AbsBaseFragment on the looper of the thread that created it. Messages are
 * dropped while the fragment is being removed; codes below 100000 go to onHandleMessage and the
 * rest go to dispatchMessage.
 */
package com.elretor.module;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class FragmentMessageHandler extends Handler
{
    final AbsBaseFragment   fragment;

    FragmentMessageHandler( AbsBaseFragment fragment ) {
        this.fragment = fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (fragment.isRemoving()) {
            return;
        }

        // 100000 itself goes to dispatchMessage, where it reaches the default case.
        if (msg.what < 100000) {
            fragment.onHandleMessage(msg);
        }
        else {
            fragment.dispatchMessage(msg);
        }
    }
}
