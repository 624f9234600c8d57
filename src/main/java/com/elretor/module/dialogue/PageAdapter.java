/*
 * PageAdapter is a ViewPager adapter that shows one image per file path in its list.
 * instantiateItem builds a fresh page through getView and adds it to the container. GIF paths play
 * in a GifView; other paths get a bitmap from BitmapPicCache at once, or else through AsyImgLoad,
 * which decodes in the background and caches the result. Because getItemPosition returns
 * POSITION_NONE, calling notifyDataSetChanged after setList rebuilds every page. The context must
 * be an Activity, since screen sizes are read by casting it.
 */
package com.elretor.module.dialogue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.util.BitmapPicCache;
import com.elretor.util.Functions;
import com.elretor.view.GifView;
import com.elretor.view.photoview.PhotoView;

import java.io.FileNotFoundException;
import java.util.List;

public class PageAdapter extends PagerAdapter {
	PhotoView last_iv_show_pic;

	class ViewHolder {
		ImageView iv_show_pic;
		GifView gif_pic;
		RelativeLayout rl_photoscroll;
	}

	private List<String> list;
	private LayoutInflater mInflater;
	private Context context;

	public PageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Mutates the list given to the constructor in place. If the same list object is passed back,
	 * clear empties it first and addAll then adds nothing, leaving the adapter empty.
	 */
	public void setList(List<String> list){
		this.list.clear();
		this.list.addAll(list);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Marks every existing page as stale, so notifyDataSetChanged destroys and re-instantiates
		// all pages instead of reusing them.
		return POSITION_NONE;
	}

	public View getView(int position) {
		String path = list.get(position);
		// 初始化滚动页中的每一项
		View convertView = mInflater.inflate(R.layout.photoscroll_item, null);
		convertView.setId(position);
		PhotoView iv_show_pic = (PhotoView) convertView
				.findViewById(R.id.iv_show_pic);
		GifView gif_pic = (GifView) convertView.findViewById(R.id.gif_pic);
		RelativeLayout layout=(RelativeLayout)convertView.findViewById(R.id.rl_photoscroll);
		
		// showGif makes the GifView visible before loading, so when the file is missing, the else
		// branch must hide it again.
		if (showGif(gif_pic, path)) {
			iv_show_pic.setVisibility(View.GONE);
		} else {
			gif_pic.setVisibility(View.GONE);
			iv_show_pic.setVisibility(View.VISIBLE);
			iv_show_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// A cache hit, or the placeholder when storage is unmounted, is shown synchronously;
			// only a null result starts a background decode.
			Bitmap bm = getBitmapByPath(path);
			if (bm != null) {
				iv_show_pic.setImageBitmap(bm);
			} else {
				loadImg(iv_show_pic, path);
			}
		}
		
		return convertView;
	}

	private Bitmap getDefaultBitmap() {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.image_sdcard_removed);
		// The cast requires that drawable to be a bitmap resource, otherwise a ClassCastException
		// is thrown.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	private Bitmap getBitmapByPath(String path) {
		Bitmap b;
		// Without mounted external storage, the placeholder is returned instead of touching the
		// cache, so no async load starts.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 无sdcard
			b = getDefaultBitmap();
		} else {
			b = BitmapPicCache.getInstance().getBitmapByPath(path);
		}
		return b;
	}

	private void loadImg(PhotoView iv_show_pic, String path) {
		AsyImgLoad loader = new AsyImgLoad(iv_show_pic, path);
		loader.execute();
	}

	private boolean showGif(GifView gifImg, String filepath) {
		boolean gifShown = false;
		// Only an all-lowercase or all-uppercase suffix matches, so a path ending in ".Gif" goes
		// down the bitmap path.
		if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {
			gifImg.setVisibility(View.VISIBLE);
			try {
				gifImg.setMovieFile(filepath);
				gifShown = true;
			} catch (FileNotFoundException e) {
			}
		}
		return gifShown;
	}

	/**
	 * Returns the smaller of the screen-to-image ratios so the image fits both ways. For example,
	 * a 1080x1920 screen and a 2160x1920 image give min(0.5, 1.0) = 0.5.
	 */
	private float arithScaleRate(int imageWidth, int imageHeight) {
		float scaleWidth = ((float) Functions.getScreenWidth((Activity) context))
				/ imageWidth;
		float scaleHeight = ((float) Functions
				.getScreenHeight((Activity) context)) / imageHeight;
		return Math.min(scaleWidth, scaleHeight);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Works because instantiateItem returns the page view itself, which is also why
		// isViewFromObject can compare by identity.
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position);
		container.addView(view);
		return view;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	class AsyImgLoad extends AsyncTask<Void, Void, Bitmap> {
		PhotoView iv_show_pic;
		String path;

		public AsyImgLoad(PhotoView iv_show_pic, String path) {
			this.path = path;
			this.iv_show_pic = iv_show_pic;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			 Bitmap bitmap = null;
		    try {		     
		    	// Any exception, including a failed decode, is swallowed and yields null, which
		    	// onPostExecute then ignores.
		    	bitmap = ImageCompressor.LoadImageWithMinSize(path, Functions.getScreenHeight((Activity) context), Functions.getScreenWidth((Activity) context), 120.0F, 120.0F);
		    } catch (Exception e) {}
		    return bitmap;


		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the page blank and uncached. A success is cached under its
			// path, so the next rebuild of this page gets it synchronously in getBitmapByPath.
			if (result != null) {
				BitmapPicCache.getInstance().addCacheBitmap(result, path);
				iv_show_pic.setImageBitmap(result);
				super.onPostExecute(result);
			}
		}
	}
}
