package com.elretor.view;

import android.widget.ImageView;

import com.elretor.common.group.QrCodeListener;
import com.elretor.common.group.QrCodeResult;

class QrCodeCallbackImpl implements QrCodeListener {

    final QrCodeDialog dialog;
    final ImageView imageView;

    QrCodeCallbackImpl(QrCodeDialog qrcodedialog, ImageView imageview) {
        dialog = qrcodedialog;
        imageView = imageview;
    }

    @Override
    public void onQrCode(QrCodeResult qrcoderesult) {
        // The result is posted to the dialog's handler so the image view is updated on the thread
        // that created it.
        dialog.getHandler().post(new QrCodeShowRunnable(this, qrcoderesult));
    }

    /**
     * Timeout and failure change nothing shown, so the placeholder keeps spinning.
     */
    @Override
    public void onTimeOut(QrCodeResult qrcoderesult) {
    }

    @Override
    public void onFail(QrCodeResult qrcoderesult) {
    }
}
