/*
 * Shows the network-error toast for a timed-out group check, using the application context of the
 * callback's activity.
 */
package com.elretor.module.dialogue;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class NetErrorToastRunnable implements Runnable {
   final GroupCheckCallback callback;

   NetErrorToastRunnable(GroupCheckCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      ToastUtil.showCustomToastResources(this.callback.activity.getApplication(), 0, R.string.task_net_err, 0, false);
   }
}
