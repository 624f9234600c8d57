/*
 * A styled, text-only waiting dialog. The message given to the constructor is stored and then put
 * on the layout's text view when the dialog is first created. Leaving out the message uses the
 * app's waiting string.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elretor.R;

public class WaitingDialog extends Dialog {

	private TextView textView;
	private String message;

	/** A waiting dialog with the default "waiting" text. */
	public WaitingDialog(Context context) {
		this(context, context.getString(R.string.waiting));
	}

	/**
	 * The message is only stored here, because the content view does not exist until onCreate.
	 */
	public WaitingDialog(Context context,String message) {
		super(context, R.style.loadingDialogStyle);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dialog calls onCreate when it is first created or shown, so the layout and text are set
		// up then and not in the constructor.
		setContentView(R.layout.evernote_waiting_dialog);

		textView = (TextView) findViewById(R.id.tv);
		// There is no setter for message, so the text shown is always the one given to the
		// constructor.
		textView.setText(message);
	}



}
