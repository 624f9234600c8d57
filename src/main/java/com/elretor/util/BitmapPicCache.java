/*
 * Holds one shared, lazily created map from string keys to bitmaps; each method hands its call
 * straight to the matching SoftReferenceMap put, get, remove or dispose.
 */
package com.elretor.util;

import android.graphics.Bitmap;

import com.elretor.common.SoftReferenceMap;

public class BitmapPicCache extends SoftReferenceMap<String, Bitmap>{

	private static final long 	serialVersionUID 			= 2385756148807903797L;
	private static BitmapPicCache cache;


	private BitmapPicCache()
	{

	}
	
	public static BitmapPicCache getInstance()
	{
		// The first call creates the instance, and every later call returns that same object.
		if(cache==null)
			cache = new BitmapPicCache();
		
		return cache;
	}
	
	public void addCacheBitmap(Bitmap bmp,String key)
	{
		super.put(key,bmp);
	}

	public Bitmap getBitmapByPath(String path)
	{
		return super.get(path);
	}
	
	public void removeBitmap(String key)
	{
		super.remove(key);
	}
	
	public void clearCache()
	{
		super.dispose();
	}
	
	
}
