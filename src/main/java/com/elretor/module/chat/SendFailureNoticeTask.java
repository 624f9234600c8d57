/*
 * Runnable that shows an error toast for a failed send unless the activity is finishing. Result
 * code -1 uses the work meeting manager's text for errorCode; any other code shows the wrong_net
 * string.
 */
package com.elretor.module.chat;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

/**
 * 消息发送失败提示
 *
 */
class SendFailureNoticeTask implements Runnable {
  final ChatActivity activity;
  final Integer resultCode;
  final int errorCode;

  SendFailureNoticeTask(ChatActivity activity, Integer resultCode, int errorCode) {
    this.activity = activity;
    this.resultCode = resultCode;
    this.errorCode = errorCode;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      // resultCode is unboxed here, so it must be non-null.
      if (resultCode.intValue() == -1) {
        String errString = IMOApp.getInstance().getWorkMeetingManager().getErrorMessage(errorCode);
        // An empty text from getErrorMessage falls back to the generic send_fail string.
        ToastUtil.showCustomToastView(
            activity,
            activity.getResources().getString(R.string.err),
            TextUtils.isEmpty(errString)
                ? activity.getResources().getString(R.string.send_fail)
                : errString,
            0,
            false);
      } else {
        ToastUtil.showCustomToastResources(
            activity.getApplicationContext(), R.string.err, R.string.wrong_net, 0, false);
      }
    }
  }
}
