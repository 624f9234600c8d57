// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view). Fresco's pipeline needs native code,
// so this is a plain ImageView that loads the image itself: a file, content, android.resource or res:
// URI, or an http(s) URL, decoded off the main thread (scaled down to at most 2048 px) and shown on it.
// While it loads, the hierarchy's progress bar image is shown; a failed load leaves the view empty. An
// aspect ratio set makes the height follow the width.
package com.facebook.drawee.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleDraweeView extends ImageView {

    private static final int MAX_SIDE = 2048;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SimpleDraweeView");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private GenericDraweeHierarchy hierarchy;
    private float aspectRatio;
    private Uri currentUri;

    public SimpleDraweeView(Context context) {
        super(context);
        init();
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        hierarchy = new GenericDraweeHierarchy(this);
        setScaleType(hierarchy.getActualImageScaleType().toImageViewScaleType());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(final Uri uri) {
        currentUri = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        if (hierarchy.getProgressBarImage() != null) {
            if (hierarchy.getProgressBarScaleType() != null) {
                setScaleType(hierarchy.getProgressBarScaleType().toImageViewScaleType());
            }
            setImageDrawable(hierarchy.getProgressBarImage());
        } else {
            setImageDrawable(null);
        }
        final Context context = getContext();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(currentUri)) {
                            setScaleType(hierarchy.getActualImageScaleType().toImageViewScaleType());
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }

    private static Bitmap decode(Context context, Uri uri) {
        byte[] bytes;
        try {
            bytes = read(context, uri);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] read(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            in = connection.getInputStream();
        } else if ("res".equals(scheme)) {
            String id = uri.getLastPathSegment();
            in = context.getResources().openRawResource(Integer.parseInt(id));
        } else if (scheme == null) {
            in = new java.io.FileInputStream(uri.getPath());
        } else if (ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
        } else {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
