/*
 * Runnable that shows a loaded QR bitmap. It stops the waiting spin, sets FIT_XY scaling, scales
 * the result bitmap using the image view's current width for both target dimensions, and sets the
 * scaled bitmap on the view.
 */
package com.elretor.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elretor.common.group.QrCodeResult;
import com.elretor.util.BitmapUtils;

class QrCodeShowRunnable implements Runnable {

    final QrCodeCallbackImpl callback;
    final QrCodeResult result;

    QrCodeShowRunnable(QrCodeCallbackImpl callback, QrCodeResult result) {
        this.callback = callback;
        this.result = result;   
    }

    @Override
    public void run() {
        callback.imageView.clearAnimation();
        callback.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap = BitmapUtils.scaleBitmapFloat(result.getBitmap(), callback.imageView.getWidth(), callback.imageView.getWidth());
        callback.imageView.setImageBitmap(bitmap);
    }
}
