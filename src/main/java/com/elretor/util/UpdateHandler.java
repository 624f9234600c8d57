/*
 * Handles DownloadThread's messages on the Looper thread: what 1 copies owner.progress into the
 * progress bar, what 2 calls installApk, and other codes are ignored.
 */
package com.elretor.util;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final AppUpdater owner;

    UpdateHandler(AppUpdater owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1:
            owner.progressBar.setProgress(owner.progress);
            break;

        case 2:
            owner.installApk();
            break;
        }
    }
}
