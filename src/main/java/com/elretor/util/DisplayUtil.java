package com.elretor.util;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DisplayUtil {

	/** Pixels of dp density-independent pixels, rounded. */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
