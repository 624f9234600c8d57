/*
 * Runnable that gets one picture's bitmap for a PictureListAdapter row and reports the result
 * through the evt_onLoadImg event. run first looks the path up through ImageUtil. On a miss it
 * decodes the file at dstW by dstH through ImageCompressor, but only while
 * PictureListActivity.scrolling is false, and then caches the result in ImageCache. cancel is
 * checked before and after decoding, and a canceled task sends no event.
 */
package com.elretor.module.picture;

import android.graphics.Bitmap;

import com.elretor.base.CIdGenerator;
import com.elretor.base.ImageCache;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.ImageCompressor;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;

/**
 * 启动图片加载的线程
 */
public class ImageLoader implements Runnable {
	private final static String TAG = "ImageLoader";

	private String filepath;
	private float dstW;
	private float dstH;
	private PictureListAdapter.PictureViewHolder holder;
	/**
	 * Volatile so that a cancel from another thread is seen by the running task.
	 */
	private volatile boolean canceled = false;
	private Boolean expired = false;
	private int id;

	public ImageLoader(PictureListAdapter.PictureViewHolder holder, String filepath, float dstW, float dstH) {
		this.filepath = filepath;
		this.dstW = dstW;
		this.dstH = dstH;
		this.holder = holder;
		this.id = CIdGenerator.GetNextId();
	}

	public int getTaskId() {
		return id;
	}
	
	public void cancel() {
		canceled = true;
	}

	@Override
	public void run() {
		if (canceled) {
			LogFactory.d(TAG, "图片加载任务退出了");
			return;
		}
		try {
			Bitmap bitmap = ImageUtil.getBitmapByKey(filepath);
			if (bitmap == null || bitmap.isRecycled()) {
				// 正处于滑动时不加载
				if (!PictureListActivity.scrolling) {
					LogFactory.d(TAG, "正在加载图片……");
					bitmap = ImageCompressor.LoadImage(filepath, dstW, dstH);
					if (canceled) {
						LogFactory.d(TAG, "图片加载任务退出了");
						return;
					}
				}
			}

			// Looked up again after decoding: if another task has stored this path in the
			// meantime, the result is marked expired and is not cached.
			Bitmap bitmap2 = ImageUtil.getBitmapByKey(filepath);
			if (bitmap2 != null && !bitmap2.isRecycled()) {
				expired = true;
				LogFactory.d(TAG, "图片已经被其他任务加载过了");
			} else {
				if (bitmap != null && !bitmap.isRecycled()) {
					ImageCache.getInst().put(filepath, bitmap);
				}
				LogFactory.d(TAG, "图片加载完成");
			}
			
			// load is true whenever no bitmap was obtained, including a miss while scrolling, when
			// no decode is attempted.
			boolean load = false;
			if (bitmap == null) {
				load = true;
			}
			
			if (PictureListActivity.scrolling) {
				expired = true;
			}

			CLogicEvtContainer.GetInst().evt_onLoadImg.invoke(expired, holder, filepath, load, id, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
