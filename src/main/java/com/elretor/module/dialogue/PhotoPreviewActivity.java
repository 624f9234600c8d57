package com.elretor.module.dialogue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretor.R;

/**
 * Shows a photo just taken for a chat before it is sent. The bar on top has the photo's size,
 * "send" (returns RESULT_OK with the launching intent) and "retake" (deletes the photo).
 * The photo is the intent's data (a file Uri); "photoSize" is the size text.
 */
public class PhotoPreviewActivity extends Activity {

	/** Handler message: show the bar once the window can hold it */
	private static final int MSG_SHOW_BAR = 1;

	String photoPath;
	PopupWindow popupWindow;
	PhotoPreviewImageView previewView;
	int statusBarHeight = 0;
	int screenHeight;
	int screenWidth;
	private PhotoPreviewHandler handler;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_preview);
		previewView = (PhotoPreviewImageView) findViewById(R.id.iv_photo_preview);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Uri data = getIntent().getData();
		if (data == null || data.getPath() == null) {
			finish();
			return;
		}
		photoPath = data.getPath();
		bitmap = decodePhoto(photoPath, screenWidth, screenHeight);
		if (bitmap != null) {
			previewView.setImageBitmap(bitmap);
		}

		View bar = getLayoutInflater().inflate(R.layout.photo_preview_bar, null);
		TextView sizeText = (TextView) bar.findViewById(R.id.tv_photo_size);
		String photoSize = getIntent().getStringExtra("photoSize");
		sizeText.setText(photoSize == null ? "" : photoSize);
		bar.findViewById(R.id.btn_photo_send).setOnClickListener(new PhotoPreviewConfirmListener(this));
		bar.findViewById(R.id.btn_photo_retake).setOnClickListener(new PhotoPreviewDeleteListener(this));
		popupWindow = new PopupWindow(bar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		previewView.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoPreviewLayoutListener(this));
		handler = new PhotoPreviewHandler(this);
		handler.sendEmptyMessageDelayed(MSG_SHOW_BAR, 300L);
	}

	/**
	 * Decodes the photo no larger than needed for the screen.
	 */
	private static Bitmap decodePhoto(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The bar stands right under the status bar */
	int getPopupOffsetY(Activity activity) {
		return statusBarHeight;
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeMessages(MSG_SHOW_BAR);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (previewView != null) {
			previewView.setImageBitmap(null);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
