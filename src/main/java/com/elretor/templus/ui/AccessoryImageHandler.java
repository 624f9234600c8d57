/*
 * Hides the activity's loading layout when a message arrives, then shows the message's Bitmap in
 * the image view, or a long toast when the bitmap is null.
 */
package com.elretor.templus.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elretor.util.ToastUtil;

class AccessoryImageHandler extends Handler {
	final AccessoryImageActivity activity;

	AccessoryImageHandler(AccessoryImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.GONE);
		Bitmap bm = (Bitmap) msg.obj;
		if (bm != null) {
			activity.imageView.setImageBitmap(bm);
		} else {
			ToastUtil.showLongToast(activity.mContext, "加载失败");
		}
	}
}
