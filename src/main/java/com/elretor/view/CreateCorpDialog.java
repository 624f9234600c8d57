/*
 * Shows a picture-based guide dialog with a confirm view and a cancel view, and both dismiss it by
 * default. Callers can change the picture's background, the confirm text and the confirm handler.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;

public class CreateCorpDialog extends Dialog {

	private TextView sureView, cancelView;
	private String text;
	private boolean showCancel = true;
	private ImageView imageView;

	public CreateCorpDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		initView(context);
	}

	private void initView(final Context context) {
		View view = getLayoutInflater().inflate(R.layout.view_guide_create_corp_dialog, null);
		imageView = (ImageView) view.findViewById(R.id.img_create_corp);
		sureView = (TextView) view.findViewById(R.id.tv_sure);
		cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		// 如果设置为否，加黑
		if (!TextUtils.isEmpty(text) && text.equals("否")) {
			cancelView.setText(text);
			cancelView.setTextColor(Color.BLACK);
		}
		if (showCancel) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}
		sureView.setOnClickListener(new CreateCorpSureListener(this));
		cancelView.setOnClickListener(new CreateCorpCancelListener(this));
		setContentView(view);
	}

	/**
	 * Replaces the default dismissing handler, so the new listener must dismiss the dialog itself
	 * if it should close.
	 */
	public void setSureClickListener(View.OnClickListener listener) {
		sureView.setOnClickListener(listener);
	}

	/**
	 * Sets the background of the picture view, not of the dialog window.
	 */
	public void setBackgroundResource(int resId) {
		imageView.setBackgroundResource(resId);
	}

	public void setSureText(String text) {
		sureView.setText(text);
	}
}
