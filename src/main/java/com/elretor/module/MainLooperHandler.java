/*
 * Routes fragment messages exactly as FragmentMessageHandler does, but runs on the looper passed
 * in; AbsBaseFragment.initHandler creates one on the main looper when its handler is null.
 */
package com.elretor.module;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainLooperHandler extends Handler
{
    final AbsBaseFragment   fragment;

    MainLooperHandler(AbsBaseFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Messages that arrive after removal starts are dropped, so no dialog or callback runs for
        // a leaving fragment.
        if (fragment.isRemoving()) {
            return;
        }

        if (msg.what < 100000) {
            fragment.onHandleMessage(msg);
        }
        else {
            fragment.dispatchMessage(msg);
        }
    }
}
