/*
 * Toggles the input mode. It first notifies the optional clickListener with the root view, then
 * asks the fragment to switch to the mode opposite to what isInputVisible reports, and shows or
 * hides the keyboard to match.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

import com.elretor.util.InputMethodUtil;

class InputToggleClickListener implements View.OnClickListener {
	final MessageRecordFragment fragment;

	InputToggleClickListener(final MessageRecordFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (fragment.clickListener != null) {
			fragment.clickListener.onClick(fragment.rootView);
		}

		// toVoice is true when the input is currently not visible. In that case the message box
		// takes focus, the panel is hidden and the keyboard is shown; otherwise the keyboard is
		// hidden.
		boolean toVoice = fragment.isInputVisible() ? false : true;
		fragment.updateInputMode(toVoice, true);

		if (toVoice) {
			fragment.messageEdit.requestFocus();
			fragment.hidePanel();
			InputMethodUtil.showSoftInput(fragment.getActivity(), fragment.messageEdit);
		} else {
			InputMethodUtil.hideSoftInput(fragment.getActivity(), fragment.messageEdit);
		}
	}
}
