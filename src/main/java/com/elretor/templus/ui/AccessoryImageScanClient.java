package com.elretor.templus.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

class AccessoryImageScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final AccessoryImageActivity activity;
    final String path;

    AccessoryImageScanClient(AccessoryImageActivity accessoryImageActivity, String path) {
        activity = accessoryImageActivity;
        this.path = path;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.scannerConnection.disconnect();
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // Needs a live connection; an IllegalStateException here is printed and swallowed.
            activity.scannerConnection.scanFile(path, "image/*");
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
    }
}
