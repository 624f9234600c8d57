/*
 * Worker loop for BitmapLoader. It drains the pending queue, skips cancelled tasks, and either
 * reuses a cached result or decodes and caches a new one. Each finished task is posted to the
 * loader's handler. When the queue is empty it waits on its own monitor until a load request or
 * clear() notifies it, and it exits once stopped is set.
 */
package com.elretor.common.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Message;

import com.elretor.util.AppLog;

import java.lang.ref.SoftReference;

class LoadThread extends Thread {
	final BitmapLoader loader;

	LoadThread(BitmapLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		while (!loader.stopped) {
			while (loader.pending.size() > 0) {
				BitmapLoader.LoadTask task = loader.pending.poll();
				if (task.cancelled) {
                           AppLog.logDebug("Anseylodar", "task.iscancle = "+
                           task.cancelled+" 执行下一个 path ="+task.path);
					continue;
				}

				if (task.type == 0) {
					// Rechecking the cache lets duplicate queued tasks for the same path skip
					// decoding.
					Bitmap cachedBitmap = loader.getCachedBitmap(task.path);
					if (null != cachedBitmap) {
						task.bitmap = cachedBitmap;
					} else {
						task.bitmap = loader.decodeThumbnail(task.path);
						// A failed decode stores a soft reference to null, which the next lookup
						// removes, so a later request decodes again.
						loader.bitmapCache.put(task.path,
								new SoftReference<Bitmap>(task.bitmap));
					}
				} else {
					Movie cachedMovie = loader.getCachedMovie(task.path);
					if (null != cachedMovie) {
						task.movie = cachedMovie;
					} else {
						task.movie = loader.decodeMovie(task.path);
						loader.movieCache.put(task.path, new SoftReference<Movie>(
								task.movie));
					}
				}
				
				if (loader.handler != null) {
					Message msg = loader.handler.obtainMessage();
					msg.obj = task;
					loader.handler.sendMessage(msg);
				}
			}
			
			synchronized (this) {
				try {
                        AppLog.logDebug("Anseylodar","队列为空线程等待");
					// The check runs inside the monitor that callers notify under, so a task added
					// just before this block is seen and no wakeup is lost.
					if (loader.pending.size() == 0 && !loader.stopped) {
						wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
