/*
 * Runs off the UI thread: it recycles the activity's current images before loading the images of
 * the album whose id it was given.
 */
package com.elretor.module.picture;

/**
 * 回收图片后加载指定相册图片的线程
 */
class PictureDelayThread extends Thread {

    final PictureListActivity activity;
    final long albumId;

    PictureDelayThread(PictureListActivity activity, long albumId) {
        this.activity = activity;
        this.albumId = albumId;
    }

    @Override
    public void run() {
        activity.recycleImages();
        activity.loadBucketImages(this.albumId);
    }
}
