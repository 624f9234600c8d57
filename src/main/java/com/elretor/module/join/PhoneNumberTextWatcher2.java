/*
 * Formats the phone field as groups of 3, 4 and 4 digits separated by spaces while the user types.
 * It enables the code buttons only while the field holds a full formatted number.
 */
package com.elretor.module.join;

import android.text.Editable;
import android.text.TextWatcher;

import com.elretor.R;

class PhoneNumberTextWatcher2 implements TextWatcher {
	final GuideBindPhoneActivity activity;

	PhoneNumberTextWatcher2(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s == null || s.length() == 0)
			return;
		// Rebuilds the text, keeping a space only at index 3 or 8 and inserting one whenever the
		// builder reaches length 4 or 9 without one; for example, "13812345678" becomes "138 1234
		// 5678".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// spaces are kept only at the separator positions 3 and 8
			if (i == 3 || i == 8 || s.charAt(i) != ' ') {
				sb.append(s.charAt(i));
				if ((sb.length() == 4 || sb.length() == 9)
						&& sb.charAt(sb.length() - 1) != ' ') {
					sb.insert(sb.length() - 1, ' ');
				}
			}
		}
		// Rewriting only on a difference also ends the recursion, because the setText below fires
		// this watcher again with text that already matches.
		if (!sb.toString().equals(s.toString())) {
			// The cursor starts one past start. If a space now sits at start, it moves one further
			// on insertion (before 0) and one back otherwise; a one-character deletion elsewhere
			// moves it back one. A start beyond the new length skips the rewrite.
			int index = start + 1;
			if (start < sb.length() && start >= 0) {
				if (sb.charAt(start) == ' ') {
					if (before == 0) {
						index++;
					} else {
						index--;
					}
				} else {
					if (before == 1) {
						index--;
					}
				}
				activity.phoneEdit.setText(sb.toString());
				activity.phoneEdit.setSelection(index);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int length = activity.phoneEdit.getText().toString()
				.trim().length();
		// 11 digits plus 2 spaces: "138 1234 5678" has length 13. verifiedButton is re-enabled
		// only while it still shows get_verify_number, so a running countdown stays disabled.
		if (length == 11 + 2) {
			String text = activity.verifiedButton.getText().toString();
			String getVerifyNumber = activity.getResources().getString(
					R.string.get_verify_number);
			if (text.equals(getVerifyNumber)) {
				activity.verifiedButton.setEnabled(true);
			}
			activity.getVerifyButton.setEnabled(true);
		} else {
			activity.verifiedButton.setEnabled(false);
			activity.getVerifyButton.setEnabled(false);
		}
	}
}
