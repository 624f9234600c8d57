/*
 * Touch listener that returns true for every event, so touches on the view it is attached to are
 * consumed there and do not pass on.
 */
package com.elretor.module.chatrecord;

import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义触摸事件消耗监听器
 *
 */
class TouchConsumer implements View.OnTouchListener {
    final SessionChatRecordSearchBgActivity activity;

    TouchConsumer(SessionChatRecordSearchBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
