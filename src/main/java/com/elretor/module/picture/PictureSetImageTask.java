/*
 * Posted work that puts a loaded thumbnail into a grid row's image view, or the waiting
 * placeholder when the bitmap is null or already recycled. It touches views, so it has to run on
 * the main thread, and it does nothing once the activity is finishing.
 */
package com.elretor.module.picture;

import android.graphics.Bitmap;

import com.elretor.R;

/**
 * 用于设置图片的任务
 */
class PictureSetImageTask implements Runnable {

    final PictureListActivity activity;
    final Bitmap bitmap;
    final PictureListAdapter.PictureViewHolder holder;
    final String path;

    PictureSetImageTask(PictureListActivity activity, Bitmap bitmap, PictureListAdapter.PictureViewHolder holder, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            if (bitmap == null || bitmap.isRecycled()) {
                // 加载默认图片
                holder.thumbView.setImageResource(R.drawable.image_download_wait);
            } else {
                holder.thumbView.setImageBitmap(bitmap);
            }
        }
    }
}
