/*
 * Shows cached or asynchronously loaded thumbnails and GIFs in views. Each view is tagged with its
 * path before the load, and ViewCallback later compares that tag so a recycled view is not given a
 * stale image. A path with no file on disk returns null without queueing anything.
 */
package com.elretor.common.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretor.view.GifView;

import java.io.File;

public class ImageLoader {


    BitmapLoader loader = new BitmapLoader();

    public Bitmap showBitmap(ImageView imageView, String path) {

        // Set before loading because the deferred callback compares the tag with the loaded path.
        imageView.setTag(path);
        if (new File(path).exists()) {
            Bitmap bitmap = loader.loadBitmap(path, 2, createCallback(imageView, null,
                    false));
            if (bitmap != null) {
                if (imageView.getTag().equals(path)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            // Null means either a missing file or a queued load whose result arrives through the
            // callback.
            return bitmap;
        } else {
            return null;
        }
    }

    public Movie showGif(GifView imageView, String path) {

        imageView.setTag(path);
        if (new File(path).exists()) {
            Movie movie = loader.loadMovie(path, 2, createCallback(null, imageView,
                    true));
            if (movie != null) {
                if (imageView.getTag().equals(path)) {
                    // The view is sized to the movie's own width and height before the movie is
                    // attached.
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = movie.height();
                    lp.width = movie.width();
                    imageView.setBackground(null);
                    imageView.setMovie(movie);
                }
            }
            return movie;
        } else {
            return null;
        }
    }

    private static BitmapLoader.LoadCallback createCallback(final ImageView view, final
    GifView gifView, final boolean isGif) {
        return new ViewCallback(isGif, gifView, view);
    }

    public void clearCache() {
        loader.clear();
    }

}
