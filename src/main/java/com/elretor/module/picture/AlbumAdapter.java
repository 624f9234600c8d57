/*
 * Feeds a list view with one text row per album, built from maps read through the keys in from, in
 * this order: name, picture count, directory. getView reuses each row's ViewHolder and writes
 * "name(count)" as the row text. It also puts a thumbnail on the left and a small triangle on the
 * right as compound drawables. The thumbnail is looked up by file path through ImageUtil; on a
 * miss it is loaded at iconSize through ImageCompressor and put in ImageCache. A waiting image
 * stands in when nothing can be shown.
 */
package com.elretor.module.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.base.ImageCache;
import com.elretor.common.ImageCompressor;
import com.elretor.util.ImageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AlbumAdapter extends BaseAdapter {

	private Context context;

	/**
	 * One map per album row. getCount returns 0 and getItem returns null when this is null, but
	 * getView reads it without that check.
	 */
	private ArrayList<HashMap<String, Object>> data;

	/**
	 * Keys into each map: index 0 for the album name, 1 for the picture count, 2 for the directory
	 * path.
	 */
	private String[] from;

	public final class ViewHolder {

		public TextView tvAlbum;

		public Drawable right;
	}

	public AlbumAdapter(Context context, ArrayList<HashMap<String, Object>> data, String[] from) {
		this.context = context;
		this.data = data;
		this.from = from;

		this.iconSize = context.getResources().getDimension(R.dimen.album_icon_size);
	}

	/**
	 * Size taken from a dimension resource and set in the constructor. It is the target width and
	 * height for loading and the bounds of the left drawable.
	 */
	private float iconSize;

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
			holder = new ViewHolder();

			holder.tvAlbum = (TextView) convertView.findViewById(R.id.tv_album);

			// The right triangle is built once per inflated row and kept in the holder, so a
			// reused row keeps its own instance.
			float rightSize = context.getResources().getDimension(R.dimen.album_item_right_size);
			Drawable right = context.getResources().getDrawable(R.drawable.icon_triangle_small);
			right.setBounds(0, 0, (int) rightSize, (int) rightSize);
			holder.right = right;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> item = data.get(position);
		String albumName = item.get(from[0]).toString();
		// The count may be stored as any object and is parsed from its text, so "12" works and
		// "12.0" throws; with name "Camera" the row reads "Camera(12)".
		int picCount = Integer.parseInt(item.get(from[1]).toString());
		String albumDir = item.get(from[2]).toString();

		StringBuilder sb = new StringBuilder();
		sb.append(albumName);
		sb.append("(");
		sb.append(picCount);
		sb.append(")");
		holder.tvAlbum.setText(sb.toString());

		File dir = new File(albumDir);
		// When the directory does not exist, only the text is updated and the row's drawables are
		// left as they were.
		if (dir.exists()) {
			// 设置图片过滤条件
			FilenameFilter filterRule = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					Locale lc = Locale.getDefault();
					// The extension is compared in lower case, so IMG.JPG passes; files of 10
					// bytes or less are rejected.
					return (filename.toLowerCase(lc).endsWith(".gif")
							|| filename.toLowerCase(lc).endsWith(".jpg") || filename.toLowerCase(lc)
								.endsWith(".png"))
							&& new File(dir.getPath() + "/" + filename).length() > 10;
				}
			};

			File file = null;
			Drawable left = null;
			// For the album with this fixed name, the stored path itself is decoded as the
			// thumbnail instead of being listed.
			if ("最近照片".equals(albumName)) {
				file = dir;
			} else {
				File[] files = dir.listFiles(filterRule);
				if (files == null || files.length == 0) {
					left = context.getResources().getDrawable(R.drawable.image_download_wait);
					left.setBounds(0, 0, (int) iconSize, (int) iconSize);
					holder.tvAlbum.setCompoundDrawables(left, null, holder.right, null);
					return convertView;
				}
				// The first accepted file in listing order becomes the album's thumbnail.
				file = files[0];
			}

			Bitmap bitmap = ImageUtil.getBitmapByKey(file.getPath());
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = ImageCompressor.LoadImage(file.getPath(), iconSize, iconSize);
				ImageCache.getInst().put(file.getPath(), bitmap);
			}
			// Checked again because the loader can also yield null or a recycled bitmap.
			if (bitmap == null || bitmap.isRecycled()) {
				left = context.getResources().getDrawable(R.drawable.image_download_wait);
			} else {
				bitmap = ImageUtil.generalCornerBitmapByBitmap(bitmap, 5, Color.alpha(0),
						bitmap.getWidth(), bitmap.getHeight());
				ImageUtil.addBitmap(file.getPath(), bitmap);
				if (!bitmap.isRecycled()) {
					left = new BitmapDrawable(context.getResources(), bitmap);
				} else {
					left = context.getResources().getDrawable(R.drawable.image_download_wait);
				}
			}

			left.setBounds(0, 0, (int) iconSize, (int) iconSize);
			holder.tvAlbum.setCompoundDrawables(left, null, holder.right, null);
		}
		return convertView;
	}

}
