/*
 * Receives the QR loader's three outcomes for one image view and posts each to the activity's UI
 * handler. A bitmap goes to SetQrBitmapTask; timeout and failure each post a toast task, and both
 * show the wrong_net string.
 */
package com.elretor.module.config.qrcode;

import android.widget.ImageView;

import com.elretor.common.group.QrCodeListener;
import com.elretor.common.group.QrCodeResult;

class QrCodeResultCallback implements QrCodeListener {
    final QRCodeInfoActivity activity;
    /**
     * The view that is spinning, which SetQrBitmapTask fills with the bitmap.
     */
    final ImageView view;

    QrCodeResultCallback(QRCodeInfoActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onQrCode(QrCodeResult qrCodeResult) {
        activity.getMyUIHandler().post(new SetQrBitmapTask(this,qrCodeResult));
    }

    @Override
    public void onTimeOut(QrCodeResult qrCodeResult) {
        activity.getMyUIHandler().post(new QrTimeOutToastTask(this));
    }

    @Override
    public void onFail(QrCodeResult qrCodeResult) {
        activity.getMyUIHandler().post(new QrFailToastTask(this));
    }
}
