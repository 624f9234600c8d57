/*
 * UI-thread task that shows the wrong_net toast after a failed QR code load, using the activity's
 * context.
 */
package com.elretor.module.config.qrcode;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class QrFailToastTask implements Runnable {
    final QrCodeResultCallback holder;

    QrFailToastTask(QrCodeResultCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(holder.activity.mContext, 0, R.string.wrong_net, 0, false);
    }
}
