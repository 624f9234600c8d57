/*
 * The container's bounceTimer drives this handler. Each message moves offset 6.5 pixels toward one
 * end, clamps it there, records which view is now showing, and requests a layout so the new offset
 * is drawn.
 */
package com.elretor.templus;

import android.os.Handler;
import android.os.Message;

/**
 * 滚动回弹处理
 */
class ScrollBounceHandler extends Handler {
    final ScrollViewContainer container;

    ScrollBounceHandler(ScrollViewContainer container) {
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        // When offset is already 0, nothing here changes state. The method still requests a
        // layout.
        if (container.offset != 0) {
            if (container.bounceState == 0) {// 内容被向上拖动
                container.offset -= 6.5f;
                // For example, with viewHeight 800, offset passes -800 after 124 steps. It is
                // clamped to -800 and bounceState becomes 2, so the next message reaches the else
                // branch and cancels the timer.
                if (container.offset <= -container.viewHeight) {// 已完全移到底部视图
                    container.offset = -container.viewHeight;
                    container.bounceState = 2;// 停止回弹
                    container.currentView = 1;// 底部
                }
            } else if (container.bounceState == 1) {// 内容拖至顶部
                container.offset += 6.5f;
                if (container.offset >= 0) {
                    container.offset = 0;
                    container.bounceState = 2;
                    container.currentView = 0;
                }
            } else {
                container.bounceTimer.cancel();
            }
        }
        container.requestLayout();
    }
}
