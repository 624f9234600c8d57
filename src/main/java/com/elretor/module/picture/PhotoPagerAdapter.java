/*
 * Supplies the pages of a full-size photo pager from a list of path strings. A path ending in
 * ".gif" or ".GIF" becomes a GifView centred in a full-size LinearLayout. Any other path becomes a
 * PhotoView that shows the bitmap cached under the path plus "HD"; if there is none, it starts a
 * LoadImageTask that decodes the image off the main thread, caches it under that key and then
 * shows it. Clicks on PhotoView pages reach the listener given to setImgClickListener through
 * PhotoClickListener. Each page view also serves as the pager's key object for its position.
 */
package com.elretor.module.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.common.ImageCompressor;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache2;
import com.elretor.view.GifView;
import com.elretor.view.photoview.PhotoView;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 查看大图adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Elements are read as String paths. The caller's list is kept as given, not copied.
     */
    private ArrayList photos;
    private Context context;
    /**
     * Package-private so PhotoClickListener can read it. While it is null, page clicks do nothing.
     */
    OnImageClickListener imgClickListener;

    public void setImgClickListener(OnImageClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    public PhotoPagerAdapter(Context context, ArrayList resId) {
        this.context = context;
        this.photos = resId;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPageView(position);
        // The position tag lets the screen find the page of a selected position.
        page.setTag(position);
        // The returned view is the key that isViewFromObject compares by identity and that
        // destroyItem later removes from the container.
        container.addView(page);
        return page;
    }

    private View createPageView(int position) {
        View result = null;
        String url = (String) photos.get(position);
        // Only these two spellings select the GIF branch, so a path ending in ".Gif" is decoded as
        // a still image.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            // 显示gif层
            GifView gifView = new GifView(context);
            LinearLayout layout = new LinearLayout(context);
            // If setMovieFile throws FileNotFoundException, the remaining steps are skipped and
            // the layout is returned empty, with no size or gravity.
            try {
                gifView.setMovieFile(url);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CENTER);
                layout.addView(gifView);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            result = layout;
        } else {
            PhotoView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // The "HD" suffix matches the key LoadImageTask stores under, so a page rebuilt after
            // loading shows the cached bitmap without decoding again.
            Bitmap hdBmp = (Bitmap) BitmapCache2.purgeCleared().get(url + "HD");
            if (hdBmp != null) {
                imageView.setImageBitmap(hdBmp);
            } else {
                loadHdImage(imageView, url);
            }

            imageView.setOnClickListener(new PhotoClickListener(this));
            result = imageView;
            return imageView;
        }

        return result;
    }

    private void loadHdImage(PhotoView imageView, String url) {
        // Each call starts a separate task, so a page that is built twice before the first decode
        // finishes decodes twice.
        new LoadImageTask(imageView, url).execute();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * doInBackground decodes on a worker thread. onPostExecute then runs on the main thread and
     * passes the bitmap to showBitmap, which caches it and sets it on the page it was created for.
     */
    class LoadImageTask extends AsyncTask<Void, Integer, Bitmap> {
        PhotoView photoView;
        String url;

        public LoadImageTask(PhotoView imageView, String url) {
            this.url = url;
            photoView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Casts the context to Activity, so the adapter must be built with an Activity or this
            // throws ClassCastException. Screen height is passed before screen width.
            Bitmap srcBitmap = ImageCompressor.loadBitmapWithMinSize(url,
                    AppUtils.getScreenHeight((Activity) context),
                    AppUtils.getScreenWidth((Activity) context), 120.0F, 120.0F);
            return srcBitmap;
        }

        protected void showBitmap(final Bitmap bitmap) {
            BitmapCache2.purgeCleared().putBitmap(bitmap, url + "HD");
            photoView.setImageBitmap(bitmap);
            super.onPostExecute(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            this.showBitmap(result);
        }

    }

    /**
     * Receives the PhotoView of a clicked still-image page.
     */
    public interface OnImageClickListener {
        public void imgClick(View view);
    }
}
