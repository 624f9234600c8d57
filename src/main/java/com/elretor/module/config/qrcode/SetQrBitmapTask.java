/*
 * Shows a loaded QR bitmap: it stops the spin animation and sets a square copy of the bitmap,
 * scaled to the view's width.
 */
package com.elretor.module.config.qrcode;

import android.widget.ImageView;

import com.elretor.common.group.QrCodeResult;
import com.elretor.util.BitmapScaler;

class SetQrBitmapTask implements Runnable {
    final QrCodeResultCallback holder;
    final QrCodeResult result;

    SetQrBitmapTask(QrCodeResultCallback holder, QrCodeResult result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void run() {
        // Clears the rotation started by loadQrCode; without this the bitmap would keep spinning.
        holder.view.clearAnimation();
        holder.view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The width is used for both sides, so a 300 px wide view gets a 300 by 300 bitmap, and
        // FIT_XY stretches it to fill the view.
        holder.view.setImageBitmap(BitmapScaler.scaleBitmapFloat(result.getBitmap(), holder.view.getWidth(), holder.view.getWidth()));
    }
}
