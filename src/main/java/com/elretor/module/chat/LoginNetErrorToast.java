/*
 * Runnable that shows the login_net_error toast with the err title on the given ChatActivity; both
 * strings are resolved when it runs.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class LoginNetErrorToast implements Runnable
{
    final ChatActivity activity;

    LoginNetErrorToast(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity, activity.getResources().getString(R.string.err),
                activity.getResources().getString(R.string.login_net_error), 0, false);
    }
}
