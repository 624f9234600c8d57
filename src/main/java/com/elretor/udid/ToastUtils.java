/*
 * Shows a short toast of a string resource, always built on the IMOApp application instance.
 */
package com.elretor.udid;

import android.content.Context;
import android.widget.Toast;

import com.elretor.global.IMOApp;

public class ToastUtils {
	public static void showToast(Context context, int res) {
		Toast.makeText(IMOApp.getInstance(), res, Toast.LENGTH_SHORT).show();
	}
}
