/*
 * Passes the saved file's path to the callback on the UI thread, unless the activity is finishing.
 */
package com.elretor.module.config.qrcode;

import java.io.File;

class SaveSuccessNotifier implements Runnable {
    final QRCodeInfoActivity.SaveQrBitmapTask saveTask;
    final File file;

    SaveSuccessNotifier(QRCodeInfoActivity.SaveQrBitmapTask saveTask, File file) {
        this.saveTask = saveTask;
        this.file = file;
    }

    @Override
    public void run() {
        if (!saveTask.activity.isFinishing()) {
            // file.toString() gives the full path built from the folder and the file name.
            saveTask.callback.onFinish(file.toString());
        }
    }
}
