package com.elretor.util;

/**
 * Image file sizes; see BitmapScaler.
 */
public class BitmapUtil {

	/** {width, height} of the image file. */
	public static int[] getBitmapSize(String path) {
		return BitmapScaler.getImageSize(path);
	}

	/** {width, height} of the image fitted into maxWidth x maxHeight. */
	public static int[] getPreBitmapSize(String path, int maxWidth, int maxHeight) {
		return BitmapScaler.getScaledSize(path, maxWidth, maxHeight);
	}
}
