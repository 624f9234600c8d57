/*
 * Shows a loading dialog with a progress bar and a message line that is hidden whenever the
 * message is null or empty. A message passed to the constructor is stored before initView runs, so
 * the first layout already reflects it, and setMessage applies the same rule later.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;

public class WaitingDialog2 extends Dialog {

	private ProgressBar progressBar;
	private TextView messageView;
	private String message;

	public WaitingDialog2(Context context) {
		super(context, R.style.loadingDialogStyle);
		initView(context);
	}

	public WaitingDialog2(Context context, String message) {
		super(context, R.style.loadingDialogStyle);
		this.message = message;
		initView(context);
	}

	private void initView(final Context context) {

		View view = getLayoutInflater().inflate(R.layout.waiting_dialog, null);
		messageView = (TextView) view.findViewById(R.id.tv_content);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.LinearLayout);
		// Makes the background drawable fully opaque, 255 being the maximum alpha.
		ll.getBackground().setAlpha(255);
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		setContentView(view);
	}

	public void setMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
		}
		// The text is set even when empty, so a hidden line never keeps stale text.
		messageView.setText(message);
	}

	public void setTextVisibility(int visibility) {
		messageView.setVisibility(visibility);
	}

	public void setProgressVisibility(int visibility) {
		// Skips the call when the visibility already matches.
		if (visibility != progressBar.getVisibility())
			progressBar.setVisibility(visibility);
	}
}
