/*
 * Runs on the handler's Looper thread and passes each finished LoadTask, carried in msg.obj, to
 * its callback.
 */
package com.elretor.common.image;

import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {
	final BitmapLoader loader;

	LoadHandler(BitmapLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		final BitmapLoader.LoadTask task = (BitmapLoader.LoadTask) msg.obj;
		task.callback.onLoaded(task.path, task.bitmap, task.movie);
	}
}
