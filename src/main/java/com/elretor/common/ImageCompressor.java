package com.elretor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Loads images scaled down to a size and writes compressed JPEG copies for sending. A compress
 * call returns a Vector of {width, height} of what it wrote, or null on failure.
 */
public class ImageCompressor {

	/** Longest side of a sent (compressed) image. */
	private static final float SEND_MAX_SIDE = 1280f;
	/** Longest side of a preview (thumbnail) image. */
	private static final float THUMB_MAX_SIDE = 200f;
	/** Longest side of a "small" image. */
	private static final float SMALL_MAX_SIDE = 480f;
	private static final int SEND_QUALITY = 80;

	private static BitmapFactory.Options readBounds(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	/**
	 * The power-of-two sample size that keeps the image at least minW x minH.
	 */
	private static int sampleSize(int width, int height, float minW, float minH) {
		int sample = 1;
		if (minW <= 0 || minH <= 0) {
			return sample;
		}
		while (width / (sample * 2) >= minW && height / (sample * 2) >= minH) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes the file so neither side is needlessly larger than maxW x maxH (a power-of-two
	 * sample); null when the file cannot be decoded.
	 */
	public static Bitmap loadScaledBitmap(String path, float maxW, float maxH) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = readBounds(path);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
		try {
			return BitmapFactory.decodeFile(path, decode);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap LoadImage(String path, float maxW, float maxH) {
		return loadScaledBitmap(path, maxW, maxH);
	}

	public static Bitmap loadBitmapWithSize(String path, float width, float height) {
		return loadScaledBitmap(path, width, height);
	}

	public static Bitmap loadBitmapScaled(String path, float width, float height) {
		return loadScaledBitmap(path, width, height);
	}

	public static Bitmap decodeBitmap(String path, float width, float height) {
		return loadScaledBitmap(path, width, height);
	}

	/**
	 * Decoded for a screen of maxW x maxH, but never sampled below minW x minH.
	 */
	public static Bitmap LoadImageWithMinSize(String path, float maxW, float maxH, float minW, float minH) {
		return loadScaledBitmap(path, Math.max(maxW, minW), Math.max(maxH, minH));
	}

	public static Bitmap decodeScaledBitmap(String path, float maxW, float maxH, float minW, float minH) {
		return LoadImageWithMinSize(path, maxW, maxH, minW, minH);
	}

	public static Bitmap loadBitmapWithMinSize(String path, float maxW, float maxH, float minW, float minH) {
		return LoadImageWithMinSize(path, maxW, maxH, minW, minH);
	}

	/** Loaded at the size of a sent image. */
	public static Bitmap loadCompressedBitmap(String path) {
		return loadScaledBitmap(path, SEND_MAX_SIDE, SEND_MAX_SIDE);
	}

	/** Loaded at a small size, for previews and sharing. */
	public static Bitmap getSmallBitmap(String path) {
		return loadScaledBitmap(path, SMALL_MAX_SIDE, SMALL_MAX_SIDE);
	}

	/**
	 * The rotation in degrees that the image's EXIF orientation asks for; 0 when unknown.
	 */
	public static int getExifRotationDegrees(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Fits the bitmap inside maxSide x maxSide (keeping its ratio) and turns it by rotation
	 * degrees.
	 */
	private static Bitmap fitAndRotate(Bitmap src, float maxSide, int rotation) {
		float scale = 1f;
		int longest = Math.max(src.getWidth(), src.getHeight());
		if (maxSide > 0 && longest > maxSide) {
			scale = maxSide / longest;
		}
		if (scale == 1f && rotation % 360 == 0) {
			return src;
		}
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		if (rotation % 360 != 0) {
			m.postRotate(rotation);
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}

	/**
	 * Writes a JPEG of the image to dest, no longer than maxSide on either side, turned by
	 * rotation. With a null dest nothing is written and only the size is worked out.
	 */
	private static Vector<Integer> compressTo(String path, File dest, float maxSide, int rotation, int quality) {
		Bitmap src = loadScaledBitmap(path, maxSide, maxSide);
		if (src == null) {
			return null;
		}
		Bitmap out = fitAndRotate(src, maxSide, rotation);
		Vector<Integer> size = new Vector<Integer>();
		size.add(out.getWidth());
		size.add(out.getHeight());
		if (dest != null && !writeJpeg(out, dest, quality)) {
			return null;
		}
		return size;
	}

	private static boolean writeJpeg(Bitmap bitmap, File dest, int quality) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(dest);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The image as sent: at most SEND_MAX_SIDE, quality SEND_QUALITY. */
	public static Vector<Integer> compressImage(String path, File dest, int rotation) {
		return compressTo(path, dest, SEND_MAX_SIDE, rotation, SEND_QUALITY);
	}

	/** The preview image. */
	public static Vector<Integer> Compress(String path, File dest, int rotation) {
		return compressTo(path, dest, THUMB_MAX_SIDE, rotation, SEND_QUALITY);
	}

	public static Vector<Integer> compressThumbnail(String path, File dest, int rotation) {
		return Compress(path, dest, rotation);
	}

	/** The original image, only turned upright, at full quality. */
	public static Vector<Integer> CompressWithOrigin(String path, File dest, int rotation) {
		return compressTo(path, dest, 0, rotation, 100);
	}

	/**
	 * A small JPEG within maxW x maxH whose quality is lowered step by step (from 100 down to
	 * minQuality) until the file is at most maxBytes.
	 */
	public static Vector<Integer> compressImageWithLimits(String path, File dest, float maxW, float maxH,
			int rotation, int minQuality, int maxBytes) {
		Bitmap src = loadScaledBitmap(path, maxW, maxH);
		if (src == null) {
			return null;
		}
		Bitmap out = fitAndRotate(src, fitSide(src, maxW, maxH, rotation), rotation);
		int quality = 100;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		while (bos.size() > maxBytes && quality > minQuality) {
			quality = Math.max(minQuality, quality - 10);
			bos.reset();
			out.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		if (dest != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dest);
				bos.writeTo(fos);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Vector<Integer> size = new Vector<Integer>();
		size.add(out.getWidth());
		size.add(out.getHeight());
		return size;
	}

	/**
	 * The longest side that keeps the turned bitmap within maxW x maxH.
	 */
	private static float fitSide(Bitmap src, float maxW, float maxH, int rotation) {
		boolean turned = rotation % 180 != 0;
		float w = turned ? src.getHeight() : src.getWidth();
		float h = turned ? src.getWidth() : src.getHeight();
		float scale = Math.min(1f, Math.min(maxW / w, maxH / h));
		return Math.max(src.getWidth(), src.getHeight()) * scale;
	}

	/**
	 * Writes the bitmap as a JPEG at SEND_QUALITY.
	 */
	public static boolean compressBitmapToFile(Bitmap bitmap, File dest) {
		if (bitmap == null || dest == null) {
			return false;
		}
		return writeJpeg(bitmap, dest, SEND_QUALITY);
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
