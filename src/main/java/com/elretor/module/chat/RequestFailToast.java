/*
 * Runnable that JoinGroupCallback posts when the cancel-join request fails; it shows the
 * request_fail toast with the application instance.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class RequestFailToast implements Runnable
{
    final JoinGroupCallback callback;

    RequestFailToast(JoinGroupCallback callbk) {
        this.callback = callbk;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.request_fail, 0, false);
    }
}
