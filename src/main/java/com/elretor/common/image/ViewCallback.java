/*
 * Applies a finished load to its view, but only while the view's tag still equals the loaded path,
 * so a view reused for another path keeps its newer request. Before the image is attached, the
 * view's layout size is set to the image's own size.
 */
package com.elretor.common.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretor.util.AppLog;
import com.elretor.view.GifView;

final class ViewCallback implements BitmapLoader.LoadCallback {
	final boolean isGif;
	final GifView gifView;

	final ImageView imageView;

	ViewCallback(boolean isGif, GifView gifView, ImageView imageView) {
		this.isGif = isGif;
		this.gifView = gifView;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(String path, Bitmap bitmap, Movie movie) {

        AppLog.logDebug("Anseylodar","path ="+path +" isGif ="+isGif);
		if (isGif) {
			// 解码失败时 movie 为 null
			if (movie != null && path.equals(gifView.getTag().toString())) {
				ViewGroup.LayoutParams lp = gifView.getLayoutParams();
				lp.height = movie.height();
				lp.width = movie.width();
				gifView.setBackground(null);
				gifView.setMovie(movie);
			}
		} else {
			// For bitmaps the tag is compared first; a null bitmap from a failed decode or a
			// missing layout params object leaves the view unchanged.
			if (path.equals(imageView.getTag().toString())) {
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if (lp != null && bitmap != null) {
					lp.height = bitmap.getHeight();
					lp.width = bitmap.getWidth();
					imageView.setImageBitmap(bitmap);
				}
			}

		}
	}
}
