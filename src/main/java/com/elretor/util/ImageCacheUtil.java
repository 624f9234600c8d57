package com.elretor.util;

import java.io.File;

/**
 * Where downloaded images are kept (one file per image key in the image folder's "cache"
 * directory), and clearing of the in-memory image caches.
 */
public class ImageCacheUtil {

	private static final String CACHE_DIR = "cache";

	/** The local file of the image with the given key (it may not exist yet). */
	public static String getLocalPath(String key) {
		return FileStorage.imageDir + File.separator + CACHE_DIR + File.separator + key;
	}

	/** Drops every decoded image held in memory. */
	public static void clearAll() {
		BitmapCache.getInstance().clearCache();
		BitmapCache2.purgeCleared().clear();
		AvatarUtil.clearCache();
	}
}
