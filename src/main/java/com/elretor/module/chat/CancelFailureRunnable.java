/*
 * Runnable that shows an error toast on the chat activity. The title comes from the err string and
 * the text from cancel_fail, both read from the activity's resources when it runs.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class CancelFailureRunnable implements Runnable {
    final ChatActivity activity;

    CancelFailureRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ToastUtil.showCustomToastView(this.activity, this.activity.getResources().getString(R.string.err), this.activity.getResources().getString(R.string.cancel_fail), 0, false);
    }
}
