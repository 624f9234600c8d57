package com.elretor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.util.dialog.DialogIntSelectListener;
import com.elretor.util.dialog.DialogStringSelectListener;

/**
 * The app's standard dialogs. A create* method returns the dialog without showing it; a show*
 * method shows it. A button's View.OnClickListener gets the button's view and the dialog closes
 * after it.
 */
public class DialogUtils {

	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	/**
	 * Runs the listener, then closes the dialog.
	 */
	private static class ButtonClick implements DialogInterface.OnClickListener {
		private final View.OnClickListener listener;
		private final View view;

		ButtonClick(View.OnClickListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listener != null) {
				listener.onClick(view);
			}
			dialog.dismiss();
		}
	}

	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** A row with the picture (if any) and the text. */
	private static View pictureAndText(Context context, Bitmap picture, String text) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(context, 16);
		row.setPadding(pad, pad, pad, pad);
		if (picture != null) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(picture);
			int size = dp(context, 48);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = dp(context, 12);
			row.addView(image, lp);
		}
		TextView tv = new TextView(context);
		tv.setText(text);
		row.addView(tv);
		return row;
	}

	private static AlertDialog twoButtons(Context context, String title, View content, String message,
			String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (content != null) {
			builder.setView(content);
		} else {
			builder.setMessage(message);
		}
		View anchor = content != null ? content : new View(context);
		builder.setPositiveButton(TextUtils.isEmpty(okText) ? OK : okText, new ButtonClick(ok, anchor));
		builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? CANCEL : cancelText, new ButtonClick(cancel, anchor));
		return builder.create();
	}

	/** Asks to share to a chat: its picture and text, "send" and "cancel". */
	public static AlertDialog createShareDialog(Context context, Bitmap picture, String text, View.OnClickListener ok) {
		return twoButtons(context, "发送给", pictureAndText(context, picture, text), null, "发送", ok, CANCEL, null);
	}

	/** Asks to forward to a chat: its picture and name, "send" and "cancel". */
	public static AlertDialog createForwardDialog(Context context, Bitmap picture, String name, View.OnClickListener ok) {
		return twoButtons(context, "转发到", pictureAndText(context, picture, name), null, "发送", ok, CANCEL, null);
	}

	/** A message with OK and cancel buttons (cancelText null: "取消"). */
	public static AlertDialog createTwoButtonDialog(Context context, String message, String okText, String cancelText,
			View.OnClickListener ok) {
		return twoButtons(context, null, null, message, okText, ok, cancelText, null);
	}

	public static AlertDialog createConfirmDialog(Context context, String message, String okText,
			View.OnClickListener ok, View.OnClickListener cancel) {
		return twoButtons(context, null, null, message, okText, ok, CANCEL, cancel);
	}

	public static AlertDialog createConfirmDialog(Context context, String title, String message,
			View.OnClickListener ok, String okText, View.OnClickListener cancel, String cancelText) {
		return twoButtons(context, title, null, message, okText, ok, cancelText, cancel);
	}

	/** A choice with a colour-neutral style: message, OK and cancel; cancelable or not. */
	public static AlertDialog createWhiteDialog(Context context, String message, View.OnClickListener ok, String okText,
			View.OnClickListener cancel, String cancelText, boolean cancelable) {
		AlertDialog dialog = twoButtons(context, null, null, message, okText, ok, cancelText, cancel);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	/** A message with one button that only closes it. */
	public static AlertDialog createSingleButtonDialog(Context context, String message, String buttonText) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(TextUtils.isEmpty(buttonText) ? OK : buttonText, null).create();
	}

	/** A message with one OK button that runs the listener; it cannot be cancelled otherwise. */
	public static AlertDialog createMessageDialog(Context context, String message, View.OnClickListener ok) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(OK, new ButtonClick(ok, new View(context))).create();
		dialog.setCancelable(false);
		return dialog;
	}

	public static void showSureDialog(Context context, String message) {
		createSingleButtonDialog(context, message, OK).show();
	}

	/** The copy menu of a text: one item, "复制", handled by the listener. */
	public static AlertDialog createImageSizeWarningDialog(Context context, DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(new String[] { "复制" }, listener).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/** Warns that the picture is large: OK runs the listener. */
	public static AlertDialog createImageSizeWarningDialog(Context context, View.OnClickListener ok) {
		return twoButtons(context, null, null, "图片较大，确定发送吗？", OK, ok, CANCEL, null);
	}

	/** Offers the two numbers; item 0 is phoneNumber, item 1 altNumber. */
	public static void showPhoneNumberList(Context context, String phoneNumber, String altNumber,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setItems(new String[] { phoneNumber, altNumber }, listener).show();
	}

	/** Items shown by text; the listener gets the chosen item's key. */
	public static void showStringOptionMenu(Context context, final DialogStringSelectListener listener,
			String[] items, final String[] keys) {
		showTitledOptionMenu(context, null, listener, items, keys);
	}

	public static void showMenu(Context context, DialogStringSelectListener listener, String[] items, String[] keys) {
		showTitledOptionMenu(context, null, listener, items, keys);
	}

	public static void showTitledOptionMenu(Context context, String title, final DialogStringSelectListener listener,
			String[] items, final String[] keys) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onItemSelected(dialog, which, keys[which]);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** Items shown by text; the listener gets the chosen item's id. */
	public static void showIdOptionMenu(Context context, final DialogIntSelectListener listener, String[] items,
			final int[] ids) {
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onItemSelected(dialog, which, ids[which]);
				}
			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Back on a main tab: the app goes to the background (home screen) and keeps its account.
	 */
	public static void clearAccount(Activity activity) {
		AppUtils.goToHome(activity);
	}
}
