/*
 * Caches decoded thumbnails and GIF Movies by file path and loads misses on one background
 * LoadThread. loadBitmap and loadMovie return a live cache hit at once. On a miss they queue a
 * LoadTask (type 0 for a bitmap, 1 for a movie) and notify the worker under the worker's own
 * monitor, then return null. The worker decodes the file, stores the result in the matching
 * soft-reference cache and posts the task through LoadHandler, which runs the caller's callback.
 * Because the default Handler constructor binds to the constructing thread's Looper, a
 * BitmapLoader must be created on a Looper thread.
 */
package com.elretor.common.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Handler;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 以文件路径为标识,统一管理缩略图和Gif的加载与缓存。
 */
public class BitmapLoader {

	/**
	 * LoadThread sends finished tasks here, so callbacks run on the thread that built this loader,
	 * not on the worker.
	 */
	Handler handler;

	/**
	 * Filled by callers and drained by the worker, hence the concurrent queue.
	 */
	Queue<LoadTask> pending = null;

	private Thread worker;

	/**
	 * Written by clear() on the caller's thread and read by the worker; volatile makes the write
	 * visible there.
	 */
	volatile boolean stopped = false;

	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; an entry whose
	 * referent is gone is removed at its next lookup.
	 */
	HashMap<String, SoftReference<Bitmap>> bitmapCache;

	HashMap<String, SoftReference<Movie>> movieCache;

	public BitmapLoader() {
		handler = new LoadHandler(this);
		worker = new LoadThread(this);
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		movieCache = new HashMap<String, SoftReference<Movie>>();
		pending = new ConcurrentLinkedQueue<LoadTask>();
		// Started last, so every field the worker reads is assigned before it runs.
		worker.start();
	}

	/**
	 * 加载位图
	 *
	 * @param path     文件路径
	 * @param type     未使用
	 * @param callback 加载回调
	 * @return 缓存命中时返回位图, 否则返回 null 并加入加载队列
	 */
	public Bitmap loadBitmap(String path, int type, LoadCallback callback) {
		// A cleared soft reference is removed so the check below treats the path as a miss and
		// queues a reload.
		if (bitmapCache.containsKey(path)) {
			final SoftReference<Bitmap> thumbnailSoftReference = bitmapCache
					.get(path);
			final Bitmap s = thumbnailSoftReference.get();
			if (s != null) {
				return s;
			} else {
				bitmapCache.remove(path);
			}
		}

		// Repeated misses for one path queue several tasks; the worker serves the later ones from
		// the cache filled by the first.
		if (!bitmapCache.containsKey(path)) {
			LoadTask task = new LoadTask();
			task.path = path;
			task.callback = callback;
			// The worker branches on this value and ignores the type argument.
			task.type = 0;
			pending.add(task);
			// notify needs the worker's monitor, and the worker waits on itself, so this wakes it
			// when the queue was empty.
			synchronized (worker) {
				worker.notify();
			}
		}
		return null;
	}

	/**
	 * Returns null both for an unknown path and for a reclaimed referent, pruning the latter
	 * entry.
	 */
	public Bitmap getCachedBitmap(String path) {

		Bitmap thumb = null;
		SoftReference<Bitmap> thumbnailSoftReference = bitmapCache.get(path);

		if (thumbnailSoftReference == null) {
			return null;
		}

		thumb = thumbnailSoftReference.get();

		if (thumb == null) {
			bitmapCache.remove(path);
		}

		return thumb;
	}

	public Movie getCachedMovie(String path) {

		Movie thumb = null;
		SoftReference<Movie> thumbnailSoftReference = movieCache.get(path);

		if (thumbnailSoftReference == null) {
			return null;
		}

		thumb = thumbnailSoftReference.get();

		if (thumb == null) {
			movieCache.remove(path);
		}
		return thumb;
	}

	/**
	 * 加载Gif
	 * path 路径, type 未使用
	 * LoadCallback 加载回调
	 *
	 * @return 缓存命中时返回 Movie, 否则返回 null 并加入加载队列
	 */
	public Movie loadMovie(String path, int type, LoadCallback callback) {
		if (movieCache.containsKey(path)) {
			final SoftReference<Movie> thumbnailSoftReference = movieCache
					.get(path);
			final Movie s = thumbnailSoftReference.get();
			if (s != null) {
				return s;
			} else {
				movieCache.remove(path);
			}
		}
		if (!movieCache.containsKey(path)) {
			LoadTask task = new LoadTask();
			task.path = path;
			task.callback = callback;
			// Type 1 sends the task down the worker's Movie branch.
			task.type = 1;
			pending.add(task);
			synchronized (worker) {
				worker.notify();
			}
		}
		return null;
	}

	/**
	 * 解码略缩图
	 */
	final Bitmap decodeThumbnail(String path) {
		// The dimension values are converted to pixels and truncated to int before they serve as
		// the minimum size.
		return ImageCompressor.loadBitmapWithMinSize(path, (int) IMOApp
						.getInstance().getResources()
						.getDimension(R.dimen.thumbnail_width),
				(int) IMOApp.getInstance().getResources()
						.getDimension(R.dimen.thumbnail_height),
				120.0F, 120.0F);
	}

	/**
	 * 解码Gif
	 */

	final Movie decodeMovie(String path) {
		File file = new File(path);
		InputStream is = null;
		Movie m = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file), 65536);
			// The read limit spans the whole file, so a reset to the start stays valid even after
			// the decoder reads every byte.
			is.mark(BigInteger.valueOf(file.length()).intValue());
			m = Movie.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the file is missing or decoding fails; the worker caches that null as well.
		return m;
	}

	/**
	 * Once stopped is set, the worker leaves its loop and ends, so tasks queued afterwards are not
	 * processed.
	 */
	public void clear() {
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
		if (movieCache != null) {
			movieCache.clear();
		}
		// LoadThread reads stopped at the top of its outer loop; the notify wakes it from its wait.
		this.stopped = true;
		if (worker != null) {
			synchronized (worker) {
				worker.notify();
			}
		}
	}

	/**
	 * One request; the worker fills bitmap or movie before handing the task to the handler.
	 */
	class LoadTask {

		String path;

		int type;

		Bitmap bitmap;

		Movie movie;

		LoadCallback callback;

		/**
		 * The worker drops a task with this flag set without calling its callback.
		 */
		boolean cancelled = false;

		/**
		 * Two tasks count as equal when their paths match.
		 */
		@Override
		public boolean equals(Object o) {

			return ((LoadTask) o).path.equals(path);
		}
	}

	/**
	 * Called on the handler's thread. Only the field matching the request type is filled, and it
	 * may be null if decoding failed.
	 */
	public interface LoadCallback {
		void onLoaded(String path, Bitmap bitmap, Movie movie);
	}

}
