/*
 * Produces one grid thumbnail off the UI thread and reports it through the registered image
 * listener. run returns at once if cancelled and otherwise reuses a live bitmap from BitmapCache2.
 * On a miss, unless the list is scrolling, it decodes a scaled bitmap, rounds its corners and
 * caches it.
 */
package com.elretor.module.picture;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elretor.common.ImageCompressor;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AvatarUtil;
import com.elretor.util.BitmapCache2;

/**
 * 用于加载图片缩略图的异步任务
 */
public class PictureLoadTask implements Runnable {

    private PictureListAdapter.PictureViewHolder holder;
    private int taskId;
    private String path;
    private float thumbWidth;
    private float thumbHeight;
    /**
     * Volatile because cancel is called from another thread, such as the adapter's release, while
     * run reads the flag on a pool thread.
     */
    private volatile boolean cancelled = false;
    private Boolean scrolling = false;

    public PictureLoadTask(PictureListAdapter.PictureViewHolder holder, String path, float thumbWidth, float thumbHeight) {
        super();
        this.path = path;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.holder = holder;
        this.taskId = IdGenerator.nextCounter();
    }

    public int getTaskId() {
        return taskId;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void run() {
        if (cancelled) {
            AppLog.logDebug("ImageLoader", "图片加载任务退出了");
            return;
        }

        try {
            Bitmap bitmap = BitmapCache2.getInstance().getBitmap(path);
            if (bitmap == null || bitmap.isRecycled()) {
                // While the list scrolls, a cache miss is not decoded, so bitmap stays null and
                // the result is reported as failed.
                if (!PictureListActivity.scrolling) {// 滑动时不加载图片
                    AppLog.logDebug("ImageLoader", "正在加载图片……");
                    bitmap = ImageCompressor.loadScaledBitmap(path, thumbWidth, thumbHeight);
                    if (bitmap != null) {
                        bitmap = AvatarUtil.roundWithScale(bitmap, 5, Color.alpha(0x55000000), bitmap.getWidth(), bitmap.getHeight());
                        BitmapCache2.getInstance().put(path, bitmap);
                    }
                    // Checked after the slow decode; a task cancelled in the meantime still leaves
                    // its bitmap in the cache but sends no callback.
                    if (cancelled) {
                        AppLog.logDebug("ImageLoader", "图片加载任务退出了");
                        return;
                    }
                }
            }
            boolean loadFailed = bitmap == null;
            if (PictureListActivity.scrolling) {
                scrolling = true;
            }
            // 通知加载结果
            CallbackRegistry.getInstance().imageListener.onImageLoaded(scrolling, holder, path, loadFailed, taskId, bitmap);
        } catch (Exception e) {
            // An exception from loading or from the listener is only printed, so no callback is
            // sent.
            e.printStackTrace();
        }
    }

}
