/*
 * Sizes and scales bitmaps. It reads image bounds without decoding pixels and derives integer
 * reduction factors from the ratio of source to target size. A raw resource is either decoded
 * fully and rescaled with a Matrix, or decoded already subsampled in two passes.
 */
package com.elretor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class BitmapScaler {

	private static int minScale = 1;

	private static int maxBytes = 1048576;

	/**
	 * With inJustDecodeBounds, only outWidth and outHeight are filled; no pixels are allocated.
	 */
	public static BitmapFactory.Options decodeBounds(String filepath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		return options;
	}

	public static int[] getImageSize(String filepath) {
		BitmapFactory.Options options = decodeBounds(filepath);
		return new int[] { options.outWidth, options.outHeight };
	}

	/**
	 * Divides both sides by the larger rounded ratio, never below 1. A 4000x3000 image for a
	 * 1000x1000 target gives ratios 4 and 3, so the result is 1000x750.
	 */
	public static int[] getScaledSize(String filepath, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = decodeBounds(filepath);
		int inputWidth = options.outWidth;
		int inputHeigth = options.outHeight;
		int heightScale = Math.round((float) inputHeigth / targetHeight);
		int scale = Math.round((float) inputWidth / targetWidth);
		if (scale <= heightScale) {
			scale = heightScale;
		}
		if (scale <= 0) {
			scale = 1;
		}
		if (scale > 1) {
			inputWidth /= scale;
			inputHeigth /= scale;
		}
		return new int[] { inputWidth, inputHeigth };
	}

	/**
	 * Only an image larger than the target in some dimension gets a factor above 1, and the larger
	 * rounded ratio wins. 3000x2000 into 1000x1000 gives 3, while 1400x900 gives round(1.4) = 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
		int inputHeigth = options.outHeight;
		int inputWidth = options.outWidth;
		int inSampleSize = 1;
		if (inputHeigth > targetHeight || inputWidth > targetWidth) {
			int heightScale = Math.round((float) inputHeigth / (float) targetHeight);
			int widthScale = Math.round((float) inputWidth / (float) targetWidth);
			inSampleSize = heightScale >= widthScale ? heightScale : widthScale;
		}
		return inSampleSize;
	}

	/**
	 * Decodes the full resource at its own size, then scaleBitmap resizes it.
	 */
	public static Bitmap decodeResource(Context ctx, int drawableId, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inInputShareable = true;
		options.inPurgeable = true;
		Bitmap bitmap = null;
		InputStream is = ctx.getResources().openRawResource(drawableId);
		bitmap = BitmapFactory.decodeStream(is, null, options);
		closeQuietly(is);
		bitmap = scaleBitmap(bitmap, targetWidth, targetHeight);
		return bitmap;
	}

	/**
	 * The bounds pass consumes the stream, so the resource is opened again for the real decode
	 * with the computed inSampleSize.
	 */
	public static Bitmap decodeResourceScaled(Context ctx, int drawableId, int targetWidth, int targetHeight,
			Bitmap.Config config) {
		Bitmap bitmap = null;
		InputStream is = ctx.getResources().openRawResource(drawableId);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		closeQuietly(is);

		int scale = calculateInSampleSize(options, targetWidth, targetHeight);

		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		options.inPreferredConfig = config;
		options.inInputShareable = true;
		options.inPurgeable = true;
		is = ctx.getResources().openRawResource(drawableId);
		bitmap = BitmapFactory.decodeStream(is, null, options);
		closeQuietly(is);
		return bitmap;
	}

	/**
	 * Close failures are ignored.
	 */
	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Both axes are scaled by targetWidth / srcWidth, so the aspect ratio is kept: 200x100 with
	 * target width 100 gives 100x50.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int targetWidth, int targetHeight) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float) targetWidth / srcWidth;
		float scaleHeight = (float) targetHeight / srcHeight;
		matrix.postScale(scaleWidth, scaleWidth);
		return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
	}

	// 按宽高缩放比中较大的一个等比缩放图片
	public static Bitmap scaleBitmapFloat(Bitmap bitmap, float width, float height) {
		// With a zero width or height, the bitmap is returned unchanged. For 200x100 into 100x100
		// the ratios are 0.5 and 1.0, the scale is 1.0, and the result stays 200x100, covering the
		// target.
		if (width != 0 && height != 0) {
			Matrix matrix = new Matrix();
			float scaleHeight = height / bitmap.getHeight();
			float scaleWidth = width / bitmap.getWidth();
			float scale = scaleWidth;
			if (!(scaleWidth > scaleHeight))
				scale = scaleHeight;
			matrix.postScale(scale, scale);
			bitmap = Bitmap
					.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}
}
