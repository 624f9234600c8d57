/*
 * Process-wide bitmap cache: a lazily created single SoftCacheMap keyed by string, where putBitmap
 * and getBitmap wrap put and get with a Bitmap cast.
 */
package com.elretor.util;

import android.graphics.Bitmap;

import com.elretor.common.SoftCacheMap;

public class BitmapCache2 extends SoftCacheMap {

	private static BitmapCache2 instance = null;

	private BitmapCache2() {
		super();
	}

	public static BitmapCache2 purgeCleared() {
		if (instance == null) {
			instance = new BitmapCache2();
		}
		return instance;
	}

	/** The shared cache (same as purgeCleared()). */
	public static BitmapCache2 getInstance() {
		return purgeCleared();
	}

	public void putBitmap(Bitmap bm, String key) {
		super.put(key, bm);
	}

	public Bitmap getBitmap(String key) {
		return (Bitmap) super.get(key);
	}

}
