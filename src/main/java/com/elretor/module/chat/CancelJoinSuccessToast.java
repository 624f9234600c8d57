/*
 * Runnable that JoinGroupCallback posts when a cancel-join request succeeds; it shows the
 * cancel_join_group_success toast with the application instance.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class CancelJoinSuccessToast implements Runnable
{
    final JoinGroupCallback callback;

    CancelJoinSuccessToast(JoinGroupCallback callbk) {
        this.callback = callbk;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.cancel_join_group_success, 0, false);
    }
}
