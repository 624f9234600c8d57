/*
 * Runnable posted by DeleteContactListener when a delete fails. When run, it shows a custom error
 * toast on the host activity's application context, with title and message strings read from that
 * activity's resources.
 */
package com.elretor.module.phonebook.personalbook;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class RequestFailToast implements Runnable {
    final DeleteContactListener listener;

    RequestFailToast(DeleteContactListener listener0) {
        listener = listener0;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(listener.host.activity.getApplicationContext(), listener.host.activity.getResources().getString(R.string.err), listener.host.activity.getResources().getString(R.string.request_fail), 0, false);
    }
}
