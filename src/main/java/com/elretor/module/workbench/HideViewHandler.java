/*
 * Hides the workbench layout of its AppActivity on the handler's thread; the message's what, args
 * and obj are never read.
 */
package com.elretor.module.workbench;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Any message hides workBenchLayout.
 */
class HideViewHandler extends Handler{

    final AppActivity activity;

    HideViewHandler(AppActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        activity.workBenchLayout.setVisibility(View.GONE);
    }
}
