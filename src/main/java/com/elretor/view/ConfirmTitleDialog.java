/*
 * Builds a confirm dialog with an optional title, a message, an optional image, and confirm and
 * cancel views, all found by id in one layout. The confirm view dismisses by default, while the
 * cancel view gets no handler until setCancelClickListener is called. setSureButton turns it into
 * a single-button dialog by hiding the cancel view and the divider line. setImage shows the image
 * area and loads the image by URI through Fresco's SimpleDraweeView, with a progress bar while
 * loading.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretor.R;

public class ConfirmTitleDialog extends Dialog {

    private TextView sureView, cancelView, messageView, titleView;
	private RelativeLayout titleLayout;
	private View lineView;
	private SimpleDraweeView imageView;
	private RelativeLayout textLayout;
	private RelativeLayout imageLayout;

	public ConfirmTitleDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		initView(context);
	}

	private void initView(final Context context) {
		View view = getLayoutInflater().inflate(R.layout.view_confirm_title_dialog, null);
		sureView = (TextView) view.findViewById(R.id.tv_sure);
		messageView = (TextView) view.findViewById(R.id.tv_msg);
		textLayout = (RelativeLayout) view.findViewById(R.id.txtLayout);
		titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
		titleLayout = (RelativeLayout) view.findViewById(R.id.txtTitle);
		cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		lineView = view.findViewById(R.id.view_line);
		imageLayout = (RelativeLayout) view.findViewById(R.id.rl_image);
		imageView = (SimpleDraweeView) view.findViewById(R.id.iv_image);
		sureView.setOnClickListener(new ConfirmTitleSureListener(this));
		setContentView(view);
	}

	public void wrapLayout() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textLayout.setLayoutParams(lp);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}

	public void setSureClickListener(View.OnClickListener listener) {
		sureView.setOnClickListener(listener);
	}
	
	

	public void setMessage(String message) {
		messageView.setText(message);
		// Messages over 30 characters switch the text container to wrap-content; the change stays
		// for any later shorter message.
		if (!TextUtils.isEmpty(message) && message.length() > 30) {

			wrapLayout();
		}
	}

	public void setCancelText(String text) {
		cancelView.setText(text);
	}

	public void setTitleText(String text) {
		// A null or empty title hides the whole title row rather than leaving a blank one.
		if (TextUtils.isEmpty(text)) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(text);
		}
	}

	public void setSureText(String text) {
		sureView.setText(text);
	}

	/**
	 * An empty text keeps the current label, and a null listener falls back to
	 * ConfirmTitleCancelListener, which cancels the dialog.
	 */
	public void setSureButton(String text, View.OnClickListener listener) {
		lineView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(text)) {
			sureView.setText(text);
		}
		cancelView.setVisibility(View.GONE);
		if (listener == null) {
			listener = new ConfirmTitleCancelListener(this);
		}
		sureView.setOnClickListener(listener);
	}

	public void setImage(Uri uri) {
		if (imageLayout.getVisibility() != View.VISIBLE) {
			imageLayout.setVisibility(View.VISIBLE);
		}
		imageView.setImageURI(uri);
		GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
		// Sets a centered progress bar drawable shown while the image loads; this is reapplied on
		// each call.
		hierarchy.setProgressBarImage(new ProgressBarDrawable(), ScalingUtils.ScaleType.CENTER);
	}
}
