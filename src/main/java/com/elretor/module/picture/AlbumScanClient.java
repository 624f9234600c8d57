/*
 * Media scanner callback for the album screen. Once the activity's scanner connects, it requests a
 * scan of the external storage root for images. When the scan completes, it disconnects and
 * reloads the albums unless the activity is finishing.
 */
package com.elretor.module.picture;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

/**
 * 用于图片扫描的客户端对象
 */
class AlbumScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    final AlbumListActivity activity;

    AlbumScanClient(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaScannerConnected() {
        if (activity.scanner.isConnected()) {
            activity.scanner.scanFile(Environment.getExternalStorageDirectory().getAbsolutePath().toString(), "image/*");
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.scanner.disconnect();
        if (!activity.isFinishing()) {
            activity.loadAlbums();// 图片扫描完毕后加载相册
        }
    }
}
