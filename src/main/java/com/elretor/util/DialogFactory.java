package com.elretor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.elretor.util.listener.DialogSelectListener;

/**
 * The standard dialogs under the names the older screens use; see DialogUtils.
 */
public class DialogFactory {

	public static AlertDialog createSharedDialog(Context context, Bitmap picture, String text, View.OnClickListener ok) {
		return DialogUtils.createShareDialog(context, picture, text, ok);
	}

	public static AlertDialog createForWardDialog(Context context, Bitmap picture, String name, View.OnClickListener ok) {
		return DialogUtils.createForwardDialog(context, picture, name, ok);
	}

	public static void imoSureDialog(Context context, String message) {
		DialogUtils.showSureDialog(context, message);
	}

	public static AlertDialog getConfirmDialog(Context context, String message, View.OnClickListener ok) {
		return DialogUtils.createMessageDialog(context, message, ok);
	}

	/** A message with the given hint: ok and cancel texts (cancel null: "取消"); ok runs the listener. */
	public static AlertDialog hintDialog(Context context, String message, String okText, String cancelText,
			View.OnClickListener ok) {
		AlertDialog dialog = DialogUtils.createTwoButtonDialog(context, message, okText, cancelText, ok);
		dialog.show();
		return dialog;
	}

	/**
	 * Title, message and up to two buttons (texts in order); the first button uses ok, the second
	 * cancel. The dialog is shown.
	 */
	public static AlertDialog alertDialog(Context context, String title, String message, String[] buttons,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		if (buttons != null && buttons.length > 0) {
			builder.setPositiveButton(buttons[0], ok);
		}
		if (buttons != null && buttons.length > 1) {
			builder.setNegativeButton(buttons[1], cancel);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** A shown, not cancellable spinner with the message. */
	public static ProgressDialog progressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** The long-press menu of a message: items by text, the listener gets the item's tag. */
	public static void buildOnLongClickDialog(Context context, final DialogSelectListener listener, String[] items,
			final String[] tags) {
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onItemSelected(dialog, which, tags[which]);
				}
			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** Back on a main screen: the app goes to the home screen. */
	public static void backToDesk(Context context) {
		if (context instanceof Activity) {
			DialogUtils.clearAccount((Activity) context);
		}
	}
}
