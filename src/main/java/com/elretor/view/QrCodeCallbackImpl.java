/*
 * Loader callback for the QR code dialog. A result is posted to the dialog's handler, which was
 * created with the dialog, so the image update runs on that handler's thread. The timeout and
 * failure callbacks take no action.
 */
package com.elretor.view;

import android.widget.ImageView;

import com.elretor.common.group.QrCodeListener;
import com.elretor.common.group.QrCodeResult;

class QrCodeCallbackImpl implements QrCodeListener {

    final QrCodeDialog dialog;
    final ImageView imageView;

    QrCodeCallbackImpl(QrCodeDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onQrCode(QrCodeResult result) {
        dialog.getHandler().post(new QrCodeShowRunnable(this, result));
    }

    @Override
    public void onTimeOut(QrCodeResult result) {
    }

    @Override
    public void onFail(QrCodeResult result) {
    }
}
