/*
 * Passes a save failure to the callback on the UI thread, unless the activity is already
 * finishing.
 */
package com.elretor.module.config.qrcode;

class SaveFailNotifier implements Runnable {
    final QRCodeInfoActivity.SaveQrBitmapTask saveTask;
    final Exception exception;

    SaveFailNotifier(QRCodeInfoActivity.SaveQrBitmapTask saveTask, Exception exception) {
        this.saveTask = saveTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The finishing check keeps the callback from touching a screen that is closing. The
        // callback is not null here, because SaveQrBitmapTask posts this only when one was given.
        if (!saveTask.activity.isFinishing()) {
            saveTask.callback.onError(exception);
        }
    }
}
