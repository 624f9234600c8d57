/*
 * Shows a grid of large emoticon images inside a LinearLayout. The ids-taking constructor inflates
 * bigemotion_view into this view, fills its gv_emotion GridView with one 70 dp square image per
 * resource id through EmotionAdapter, and hands clicks to EmotionItemClickListener. The
 * AttributeSet constructor builds no grid and leaves emotionIds null.
 */
package com.elretor.module.dialogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.task.CommonDelegate;

public class MyBigEmotionGridView extends LinearLayout {

	public static CommonDelegate reflectCache = 
			new CommonDelegate(new Class<?>[] { String.class });
	 /**
	  * Drawable resource ids in display order; must be set before setupGrid runs, since the
	  * adapter reads its length.
	  */
	 int[] emotionIds;

	public MyBigEmotionGridView(Context context, int[] ids) {
		super(context);
		this.emotionIds = ids;

		setupGrid(context);
	}

	public MyBigEmotionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void inflateLayout(Context context) {
		// Passing this as root attaches the layout to this view, which is why findViewById on this
		// finds gv_emotion.
		ViewGroup bigEmotionView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bigemotion_view, this);
	}

	public void setupGrid(Context context) {
		inflateLayout(context);
		
		GridView gridView = (GridView) findViewById(R.id.gv_emotion);
		BaseAdapter adapter = new EmotionAdapter(context,emotionIds);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new EmotionItemClickListener(this));
	}

	class EmotionAdapter extends BaseAdapter {

		private Context context;
		private int[] emotionIds;

		EmotionAdapter(Context context, int[] emotionIds) {
			this.context = context;
			this.emotionIds = emotionIds;
		}

		@Override
		public int getCount() {
			return this.emotionIds.length;
		}

		@Override
		public Object getItem(int position) {
			return this.emotionIds[position];
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the stable id, as each cell maps to one array slot.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled convertView keeps its size and scale settings, so only new cells are
			// configured; the image is set every time because a recycled cell still shows its
			// previous one.
			if (convertView == null) {
				imageView = new ImageView(this.context);
				// 70 dp converted to pixels for this screen's density, used for both width and
				// height.
				int size = EmotionGridAdapter.dpToPx(this.context, 70);
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
		
			imageView.setImageResource(this.emotionIds[position]);
			return imageView;
		}

	}

	
	
}
