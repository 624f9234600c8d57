package com.elretor.module.config.qrcode.decode;

import java.util.Hashtable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Looks for a QR code (or bar code) in an image file, on a background thread. A later decode
 * after cancel() reports only its own result.
 */
public class QrCodeDecoder {

    public interface DecodeCallback {
        void onSuccess(Result result);

        void onFailed();
    }

    private volatile int generation = 0;

    public void cancel() {
        generation++;
    }

    public void decode(final String imagePath, final DecodeCallback callback) {
        final int mine = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = decodeFile(imagePath);
                if (mine != generation) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed();
                }
            }
        }, "QrCodeDecoder").start();
    }

    static Result decodeFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Large photos are scaled down to about 800 px on the long side before decoding.
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = longSide > 800 ? longSide / 800 : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
