/*
 * Shows a one-button notice dialog: a message and a confirm view that dismisses the dialog unless
 * a caller swaps its handler. setMessage switches the text container to wrap-content sizing once
 * the message is longer than 30 characters, and the last methods forward to the main setters under
 * other names.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;

public class ConfirmDialog extends Dialog {

    private TextView sureView, messageView;

    public ConfirmDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        initView(context);
    }

    private void initView(final Context context) {
        View view = getLayoutInflater().inflate(R.layout.view_confirm_dialog, null);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        textLayout = (RelativeLayout) view.findViewById(R.id.txtLayout);
        sureView.setOnClickListener(new ConfirmDialogSureListener(this));
        setContentView(view);
    }

    public void setSureClickListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
    }

    private RelativeLayout textLayout;

	/**
	 * Gives the text container fresh wrap-content width and height, replacing the layout
	 * parameters it had from the layout file.
	 */
	public void wrapLayout ()
	{
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.setLayoutParams(lp);
	}


    public void setMessage(String message) {
        messageView.setText(message);

        // Example: a 31-character message triggers wrapLayout and a 30-character one does not;
        // nothing undoes the change when a shorter message is set later.
        if (!TextUtils.isEmpty(message) && message.length() > 30) {

            wrapLayout();
        }
    }

    public void setSureText(String text) {
        sureView.setText(text);
    }

	/**
	 * Exposes the confirm view so callers can style it directly.
	 */
	public TextView getSureView()
	{
		return sureView;
	}


    // names used by the older screens
    public void setDialogMsg(String message) {
        setMessage(message);
    }

    public void setConfirmText(String text) {
        setSureText(text);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setSureClickListener(listener);
    }

    public void setButtonText(String text) {
        setSureText(text);
    }

    public TextView getButton() {
        return getSureView();
    }
}
