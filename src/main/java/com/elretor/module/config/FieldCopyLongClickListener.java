/*
 * On a long press, shows the trimmed text of ContactDetailActivity's corpNameText as selectable
 * text, so it can be copied.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.util.AppUtils;

class FieldCopyLongClickListener implements View.OnLongClickListener {
	final ContactDetailActivity activity;

	FieldCopyLongClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		AppUtils.showSelectableText(activity, activity.corpNameText.getText().toString().trim());
		return false;
	}
}
