package com.elretor.module.dialogue;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo of the preview screen, fitted into the part of the screen below the status bar.
 */
public class PhotoPreviewImageView extends ImageView {

	private int screenH;
	private int screenW;

	public PhotoPreviewImageView(Context context) {
		super(context);
		init();
	}

	public PhotoPreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	/** Height available to the photo */
	public void setScreen_H(int height) {
		if (screenH != height) {
			screenH = height;
			requestLayout();
		}
	}

	/** Width available to the photo */
	public void setScreen_W(int width) {
		if (screenW != width) {
			screenW = width;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (screenW > 0 && screenH > 0) {
			setMeasuredDimension(Math.min(getMeasuredWidth(), screenW), Math.min(getMeasuredHeight(), screenH));
		}
	}
}
