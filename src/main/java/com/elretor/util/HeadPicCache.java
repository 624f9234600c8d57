/*
 * Lazily created singleton cache of head picture Bitmaps keyed by user id, with storage and
 * disposal inherited from SoftReferenceMap.
 */
package com.elretor.util;

import android.graphics.Bitmap;

import com.elretor.common.SoftReferenceMap;

public class HeadPicCache extends SoftReferenceMap<Integer, Bitmap> {

	private static final long serialVersionUID = 2385756148807903795L;
	
	private static HeadPicCache cache;

	private HeadPicCache() {
	}
	
	public static HeadPicCache getInstance()
	{
		if(cache == null)
		{
			cache = new HeadPicCache();
		}
		return cache;
	}

	public void addCacheBitmap(Bitmap bmp, Integer key)
	{
		super.put(key, bmp);
	}

	/**
	 * The int id is autoboxed to Integer, matching the keys stored by addCacheBitmap.
	 */
	public Bitmap getBitmapById(int id)
	{
		return super.get(id);
	}
	
	public void removeBitmap(int uid)
	{
		super.remove(uid);
	}

	public void clearCache()
	{
		super.dispose();
	}
}
