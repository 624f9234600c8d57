package com.elretor.util;

import android.graphics.Bitmap;

import com.elretor.common.SoftCacheMap;

/**
 * Single shared bitmap cache built on SoftCacheMap, created on the first getInstance() call.
 */
public class BitmapCache extends SoftCacheMap {
	private static BitmapCache instance = null;
	/**
	 * 构造函数
	 */
	private BitmapCache(){
		
	}
	
	/**
	 * 返回本类的实例
	 */
	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * The shared instance (the name the avatar helpers use).
	 */
	public static BitmapCache purgeCleared() {
		return getInstance();
	}

	/**
	 * 放入bitmap
	 * 
	 * @param bitmap
	 * @param key
	 */
	public void putBitmap(Bitmap bitmap, Object key) {
		this.put(key, bitmap);
	}

	/**
	 * 根据id取得bitmap
	 * 
	 * @param id
	 */
	public Bitmap getBitmapById(int id) {
		// The int is boxed to Integer, so this finds only entries put with an Integer key, never
		// one put with a String of the same digits.
		return (Bitmap) this.get(id);
	}

	/**
	 * 根据key获取bitmap
	 * 
	 * @param key
	 */
	public Bitmap getBitmapByKey(String key) {
		return (Bitmap) this.get(key);
	}


	public void removeBitmap(int id) {
		// Removes only Integer-keyed entries; String-keyed bitmaps stay until clearBitmaps().
		this.remove(Integer.valueOf(id));
	}

	public void clearBitmaps() {
		this.clearCache();
	}
}
