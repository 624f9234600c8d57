/*
 * Notifies the fragment's optional clickListener with the root view and then shows the picture
 * dialog, so the listener always runs before the dialog appears.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

class RecordActionClickListener implements View.OnClickListener {
	final MessageRecordFragment fragment;

	RecordActionClickListener(MessageRecordFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (fragment.clickListener != null) {
			fragment.clickListener.onClick(fragment.rootView);
		}
		fragment.showPictureDialog();
	}
}
