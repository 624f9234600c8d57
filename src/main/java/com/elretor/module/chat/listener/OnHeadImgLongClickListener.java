/*
 * Callback taking the long-pressed view and its list position.
 */
package com.elretor.module.chat.listener;

import android.view.View;

public interface OnHeadImgLongClickListener {
	public void onLongClick(View v, int position);
}
