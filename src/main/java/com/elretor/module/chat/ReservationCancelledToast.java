/*
 * A Runnable that shows a short, fixed toast on ChatActivity saying the reservation was cancelled;
 * as a Runnable it can be posted to run on the UI thread.
 */
package com.elretor.module.chat;

import android.widget.Toast;

class ReservationCancelledToast implements Runnable {
    final ChatActivity activity;

    ReservationCancelledToast(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "预约已取消", Toast.LENGTH_SHORT).show();
    }
}
