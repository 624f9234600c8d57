/*
 * Reloads the recent images on a background thread. It first either clears the activity's checked
 * states or recycles its images, then passes the same flag to loadRecentImages.
 */
package com.elretor.module.picture;

/**
 * 异步加载图片的线程
 */
class PictureRefreshThread extends Thread {

    final PictureListActivity activity;
    final boolean clearFirst;

    PictureRefreshThread(PictureListActivity activity, boolean clearFirst) {
        this.activity = activity;
        this.clearFirst = clearFirst;
    }

    @Override
    public void run() {
        // clearFirst 为真时只清空选中状态，否则回收图片
        if (clearFirst) {
            activity.checkedStates.clear();
        } else {
            activity.recycleImages();
        }
        activity.loadRecentImages(clearFirst);
    }
}
