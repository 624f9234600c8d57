/*
 * Background image loader run on its own thread. Callers queue requests with loadImage; run polls
 * the queue, decodes the file at the request's mode, and posts the bitmap to the request's view
 * through BitmapSetter on the UI thread. When the queue is empty the worker waits on lock, and
 * loadImage and setStopped notify it. Views and the activity are held weakly, so requests whose
 * view or activity is gone are dropped.
 */
package com.elretor.module.dialogue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ImageLoader implements Runnable{

	/**
	 * Bounded to 10; when full, offer in loadImage returns false and the request is lost.
	 */
	Queue queue = new ArrayBlockingQueue(10);
	/**
	 * Written by setStopped; run checks it at the top of each pass and exits once it is true.
	 */
	boolean stopped = false;
	/**
	 * Monitor used only to park the worker while the queue is empty and to wake it.
	 */
	Object lock = new Object();
	/**
	 * Weak, so a collected activity makes queued requests be skipped rather than decoded.
	 */
	WeakReference activityRef;
	
	public ImageLoader(Activity activity) {
		activityRef = new WeakReference(activity);
	}
	
	public void loadImage(ImageView view, String path, int mode) {
		// Empty paths are ignored, as is a request whose path and mode are already queued; the
		// same path in another mode is queued separately.
		if (TextUtils.isEmpty(path) || !isNotQueued(path, mode)) {
			return;
		}
		queue.offer(new LoadRequest(view, path, mode));
		// Notifying under the lock wakes a worker waiting in run.
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	public void removeRequest(LoadRequest request) {
		queue.remove(request);
	}


	/**
	 * Removes only requests still in the queue whose view matches; a request already taken by the
	 * worker still completes. ArrayBlockingQueue iterators are weakly consistent, so removing
	 * during iteration does not throw.
	 */
	public void cancelLoads(ImageView view) {
		if (view == null)
			return;
		
		for (Iterator it = queue.iterator(); it.hasNext();) {
			LoadRequest request = (LoadRequest)it.next();
			if (request.viewRef.get() == view) {
				removeRequest(request);
			}
		}
	}



	/**
	 * Notifies so a waiting worker wakes, sees the flag and leaves run.
	 */
	public void setStopped(boolean stop) {
		stopped = stop;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private boolean isNotQueued(String path, int mode) {
		for (Iterator it = queue.iterator(); it.hasNext();) {
			LoadRequest request = (LoadRequest)it.next();
			if (request.matchesPath(path) && request.mode == mode) {
				return false;
			}
		}
		return true;
	}
	
	private boolean fileExists(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists();
	}	
	
	/**
	 * When external storage is not mounted, the placeholder bitmap is returned instead of a cache
	 * lookup; the result may be null either way.
	 */
	public Bitmap getCachedBitmap(String path) {
		Bitmap bitmap = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bitmap = getSdcardRemovedBitmap();
		} else {
			BitmapCache2 cache = BitmapCache2.purgeCleared();
			bitmap = cache.getBitmap(path);
		}
		return bitmap;
	}	
	
	private Bitmap getSdcardRemovedBitmap() {
		// Returns null when the activity is gone or finishing, since its resources are needed for
		// the drawable.
		if (activityRef.get() == null || ((Activity)activityRef.get()).isFinishing()) {
			return null;
		} else {
			return ((BitmapDrawable)((Activity)activityRef.get()).getResources().getDrawable(R.drawable.image_sdcard_removed)).getBitmap();
		}
			
	}
	
	public void run() {
		while (true) {
            if (stopped)
            {
            	break;
            }
            LoadRequest request;
            request = (LoadRequest) queue.poll();
            if (request != null) {
            	ImageView view = (ImageView)request.viewRef.get();
            	// A request whose view was collected, or whose activity is gone or finishing, is
            	// dropped without decoding.
            	if (view != null && activityRef.get() != null && !((Activity)activityRef.get()).isFinishing()) {
	            	// A missing file is skipped silently, leaving the view as it was.
	            	if (!fileExists(request.path)) {
	            		continue;
	            	}
	            	Bitmap bitmap = null;
	            	// Mode 0 reuses a preview cached under path + "pre"; on a miss it decodes a
	            	// screen-sized version and caches it under that key.
	            	if (request.mode == 0) {
	            		bitmap = getCachedBitmap(request.path + "pre");
	            		if (bitmap == null) {
	            			bitmap = ImageCompressor.decodeScaledBitmap(request.path, 
	            					AppUtils.getScreenHeight((Activity)activityRef.get()), AppUtils.getScreenWidth((Activity)activityRef.get()),
	            					120, 120);
	            			BitmapCache2 cache = BitmapCache2.purgeCleared();
	    					cache.putBitmap(bitmap, request.path + "pre");
	            		}
	            	}	
	            	else if (request.mode == 1) {
	            		bitmap = ImageCompressor.decodeScaledBitmap(request.path, 
	            				100,
	            				100, 
	            				300, 
	            				300);
	            	}
	            	// View state must change on the UI thread, so the result is posted to the
	            	// view.
	            	view.post(new BitmapSetter(request, bitmap));
            	}
            } else {
              try
              {
            	synchronized(lock) {
            		// The emptiness check and the wait share the lock that loadImage notifies
            		// under, so an offer made before the check is seen and one made after is woken
            		// for.
            		if (queue.isEmpty() && !stopped) {
            			lock.wait();
            		}
            	}
              }
              catch (InterruptedException e)
              {
            	  // An interrupt is only logged; the loop continues and rechecks stopped.
            	  e.printStackTrace();
              }
            } 
		}
		
	}
	

	class LoadRequest {
		/**
		 * Weak, so a queued request does not keep a discarded page's view alive.
		 */
		WeakReference viewRef;
		String path;
		int mode = 0; // 0: screen-sized preview cached under path + "pre", 1: compressed image
		
		LoadRequest(ImageView view, String path, int mode) {
			viewRef = new WeakReference(view);
			this.path = path;
			this.mode = mode;
			
		}
		
		public boolean matchesPath(String path) {
		      // Never matches an empty path, even against an empty stored path.
		      return (!TextUtils.isEmpty(path)) && path.equals(this.path);
		}
	}

	/**
	 * Runs on the UI thread to apply one decoded bitmap to its request's view.
	 */
	class BitmapSetter implements Runnable {
		LoadRequest request;
		Bitmap bitmap;
		
		BitmapSetter(LoadRequest request, Bitmap bitmap) {
			this.request = request;
			this.bitmap = bitmap;
		}
		
		@Override
		public void run() {
			ImageView view = (ImageView) (request.viewRef.get());
			// A collected view or a failed decode leaves the view untouched.
			if (view == null || bitmap == null) {
				return;
			}
			if (request.mode == 1) {
				view.setScaleType(ScaleType.CENTER_INSIDE);
			} else {
				view.setScaleType(ScaleType.FIT_CENTER);
			}
			view.setImageBitmap(bitmap);
		}
	}
	
}
