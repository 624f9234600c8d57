/*
 * Runnable that shows the activity's unread popup at the top right of the root view, below the
 * title bar, using dimension offsets.
 */
package com.elretor.module.chat;

import android.graphics.Rect;
import android.view.Gravity;

import com.elretor.R;
import com.elretor.global.IMOApp;

/**
 * 显示未读消息弹出框
 *
 */
class UnreadPopupTask implements Runnable {
  final ChatActivity activity;

  UnreadPopupTask(ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isFinishing() || null == activity.mTitleBar) {
      return;
    }
    Rect rect = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    // y is the visible frame's top plus the title bar height plus the pop_y dimension. For
    // example, a top of 50, a bar of 120 and an offset of 10 give y = 180.
    int y =
        rect.top
            + activity.mTitleBar.getHeight()
            + (int)
                IMOApp.getInstance()
                    .getResources()
                    .getDimension(R.dimen.dialogue_msg_unread_pop_y);
    int x =
        (int)
            IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_unread_pop_x);
    if (activity.unreadPopup != null && !activity.isFinishing()) {
      activity.unreadPopup.showAtLocation(
          activity.rootView, Gravity.TOP | Gravity.RIGHT, x, y);
    }
  }
}
