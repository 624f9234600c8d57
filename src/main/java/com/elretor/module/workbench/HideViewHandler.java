package com.elretor.module.workbench;

import android.os.Handler;
import android.os.Message;

/**
 * Any message hides workBenchLayout. The 8 passed below is View.GONE.
 */
class HideViewHandler extends Handler{

    final AppActivity activity;

    HideViewHandler(AppActivity appactivity){
        super();
        activity = appactivity;
    }

    @Override
    public void handleMessage(Message msg){
        activity.workBenchLayout.setVisibility(8);
    }
}
