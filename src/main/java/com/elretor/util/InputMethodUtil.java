package com.elretor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for a given view.
 */
public class InputMethodUtil {

	private static InputMethodManager getManager(Context context) {
		return context == null ? null
				: (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Focuses the view and opens the keyboard for it. */
	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = getManager(context);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Closes the keyboard opened for the view; true when it was open. */
	public static boolean hideSoftInput(Context context, View view) {
		InputMethodManager imm = getManager(context);
		if (imm != null && view != null) {
			return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		return false;
	}

	public static boolean hideKeyboard(Context context, View view) {
		return hideSoftInput(context, view);
	}

	/** True when the keyboard is open for the view. */
	public static boolean isSoftInputShown(Context context, View view) {
		InputMethodManager imm = getManager(context);
		return imm != null && view != null && imm.isActive(view);
	}

	public static boolean isKeyboardShowing(Context context, View view) {
		return isSoftInputShown(context, view);
	}
}
