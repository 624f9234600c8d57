/*
 * Runnable that displays a QR code result's bitmap in the QR code view of the callback's activity.
 * FIT_XY stretches the image to fill the view's bounds.
 */
package com.elretor.module.session;

import android.widget.ImageView;

import com.elretor.common.group.QrCodeResult;

class SessionImageLoadTask implements Runnable {
	
	final QrCodeCallback holder;
	final QrCodeResult bitmapSource;
	
	SessionImageLoadTask(QrCodeCallback holder, QrCodeResult bitmapSource) {
		this.holder = holder;
		this.bitmapSource = bitmapSource;
	}

	@Override
	public void run() {
		holder.activity.qrCodeView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.activity.qrCodeView.setImageBitmap(bitmapSource.getBitmap());
	}

}
