/*
 * Applies the outcome of a task creation request to the activity. Code 0 is success and code 1 is
 * failure. Both clear the submitting flag and dismiss the loading view, and any other code does
 * nothing.
 */
package com.elretor.templus.ui;

import android.content.Intent;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.util.ToastUtil;

class TaskCreateResultRunnable implements Runnable {

    final TasKCreaterFragmentActivity activity;

    final Integer resultCode;

    final TaskSnapshot result;

    TaskCreateResultRunnable(TasKCreaterFragmentActivity activity, Integer resultCode,
                             TaskSnapshot result) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public void run() {
        // resultCode is unboxed for the switch, so it must not be null.
        switch(resultCode) {
            case 0:
                activity.submitting = false;
                activity.dismissLoading();
                ToastUtil.showCustomToastView(activity.getApplicationContext(), "", "任务发起成功", 0, true);
                // With session id 0 the screen just closes. Any other id is opened in the session
                // manager, and ChatActivity is started for it with chatType 3.
                if (activity.taskRequest.getSessionId() == 0) {
                    activity.finish();
                } else{
                    // open the chat session the task was created in
                    IMOApp.getApp().getSessionManager().openSession(activity.taskRequest.getSessionId());
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("session_id", activity.taskRequest.getSessionId());
                    intent.putExtra("chatType", 3);
                    // startActivity still runs after finish, so the chat screen replaces the
                    // creator screen.
                    activity.finish();
                    activity.startActivity(intent);
                }
                break;

            case 1:
                activity.submitting = false;
                activity.dismissLoading();
                // When no snapshot comes back, the current taskRequest is kept as it is.
                if(result != null) {
                    activity.taskRequest = result.getTemplate();
                }
                ToastUtil.showCustomToastView(activity.getApplicationContext(), "出错了", "网络出错请稍后再试", 0, false);
                break;

        }
    }
}
