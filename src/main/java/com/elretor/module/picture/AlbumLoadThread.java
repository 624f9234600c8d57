/*
 * Collects album entries on a background thread, putting the recent-pictures entry first and then
 * every bucket album, and posts the list as message 1 to the activity's UI handler.
 */
package com.elretor.module.picture;

import java.util.ArrayList;

/**
 * 用于加载相册信息的线程
 */
class AlbumLoadThread extends Thread {

    final AlbumListActivity activity;

    AlbumLoadThread(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList items = new ArrayList();
        activity.loadRecentAlbum(items);// 加载“最近的图片”
        activity.loadBucketAlbums(items);// 加载所有相册
        activity.getMyUIHandler().obtainMessage(1, items).sendToTarget();
    }
}
