/*
 * Shows signView's item content as selectable text when the view it is attached to is
 * long-pressed.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.util.AppUtils;

/** item长按复制 */
class ItemContentCopyListener implements View.OnLongClickListener {
	final ContactDetailActivity activity;

	ItemContentCopyListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		AppUtils.showSelectableText(activity, activity.signView.getItemContentText());
		// Returns false, so the long press is not consumed.
		return false;
	}
}
