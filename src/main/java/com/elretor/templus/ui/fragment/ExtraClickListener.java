/*
 * Forwards the click, passing the clicked view itself, to the fragment's optional clickListener;
 * nothing happens when that listener is null.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

class ExtraClickListener implements View.OnClickListener {
	final MessageRecordFragment fragment;

	ExtraClickListener(MessageRecordFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (fragment.clickListener != null) {
			fragment.clickListener.onClick(v);
		}
	}
}
