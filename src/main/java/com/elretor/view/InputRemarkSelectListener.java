/*
 * Toggles the preset list from the select button; opening it also asks InputMethodUtil to show the
 * soft keyboard for the remark input, and the button image is refreshed either way.
 */
package com.elretor.view;

import android.view.View;

import com.elretor.util.InputMethodUtil;

class InputRemarkSelectListener implements View.OnClickListener {
	final InputRemarkDialog dialog;

	InputRemarkSelectListener(InputRemarkDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.remarkLayout.getVisibility() == View.VISIBLE) {
			dialog.remarkLayout.setVisibility(View.GONE);
		} else {
			dialog.remarkLayout.setVisibility(View.VISIBLE);
			InputMethodUtil.showSoftInput(dialog.getContext(), dialog.remarkInput);
		}
		dialog.updateSelectButton();
	}
}
