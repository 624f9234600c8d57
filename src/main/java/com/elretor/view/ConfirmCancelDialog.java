/*
 * Builds a two-button confirm dialog from one layout, with a message, a confirm view and a cancel
 * view that each dismiss the dialog by default. Each constructor stores its option before initView
 * runs, because initView reads cancelText and showCancel only once; changing them afterwards has
 * no effect on the shown views. The setters change only text or swap click handlers, and the last
 * group of methods forwards to those setters under other names.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretor.R;

public class ConfirmCancelDialog extends Dialog {

	private TextView sureView, cancelView, messageView;
	/**
	 * Defaults to true; only the boolean constructor changes it, and it does so before initView
	 * reads it.
	 */
	private boolean showCancel = true;
	private String cancelText;

	public ConfirmCancelDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		initView(context);
	}

	public ConfirmCancelDialog(Context context, String text) {
		super(context, R.style.loadingDialogStyle);
		cancelText = text;
		initView(context);
	}

	public ConfirmCancelDialog(Context context, boolean showCancel) {
		super(context, R.style.loadingDialogStyle);
		this.showCancel = showCancel;
		initView(context);
	}

	private void initView(final Context context) {
		View view = getLayoutInflater().inflate(R.layout.view_confirm_cancle_dialog, null);
		sureView = (TextView) view.findViewById(R.id.tv_sure);
		cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		// 如果设置为否，加黑
		if (!TextUtils.isEmpty(cancelText) && cancelText.equals("否")) {
			cancelView.setText(cancelText);
			cancelView.setTextColor(Color.BLACK);
		}
		if (showCancel) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}
		messageView = (TextView) view.findViewById(R.id.tv_msg);
		sureView.setOnClickListener(new ConfirmCancelSureListener(this));
		cancelView.setOnClickListener(new ConfirmCancelCancelListener(this));
		setContentView(view);
	}

	/**
	 * Replaces the default dismissing handler, so the new listener must dismiss the dialog itself
	 * if the dialog should close.
	 */
	public void setSureClickListener(View.OnClickListener listener) {
		sureView.setOnClickListener(listener);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}

	public void setCancelText(String text) {
		cancelView.setText(text);
	}
	
	public void setSureText(String text){
		sureView.setText(text);
	}


	// names used by the chat screens
	public void setConfirmText(String text){
		setSureText(text);
	}

	public void setConfirmListener(View.OnClickListener listener){
		setSureClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener){
		setCancelClickListener(listener);
	}

	public void setNegativeText(String text){
		setCancelText(text);
	}

	public void setPositiveText(String text){
		setSureText(text);
	}

	public void setNegativeListener(View.OnClickListener listener){
		setCancelClickListener(listener);
	}

	public void setPositiveListener(View.OnClickListener listener){
		setSureClickListener(listener);
	}
}
