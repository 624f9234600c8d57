package com.elretor.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap scaling under the names some callers use; see BitmapScaler.
 */
public class BitmapUtils {

	public static Bitmap decodeResource(Context context, int resId, int width, int height) {
		return BitmapScaler.decodeResource(context, resId, width, height);
	}

	public static Bitmap scaleBitmapFloat(Bitmap bitmap, float width, float height) {
		return BitmapScaler.scaleBitmapFloat(bitmap, width, height);
	}
}
