/*
 * UI-thread task that shows the wrong_net toast after a QR code load times out, using the
 * activity's context.
 */
package com.elretor.module.config.qrcode;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class QrTimeOutToastTask implements Runnable {
    final QrCodeResultCallback holder;

    QrTimeOutToastTask(QrCodeResultCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(holder.activity.mContext, 0, R.string.wrong_net, 0, false);
    }
}
