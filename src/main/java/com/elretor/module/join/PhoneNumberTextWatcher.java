/*
 * Keeps BindPhoneActivity's phone field in space-separated groups of three, four and four digits,
 * and moves the cursor past any inserted space. afterTextChanged enables the verify and bind
 * buttons only when the trimmed text is exactly 13 characters, the length of a full formatted
 * number.
 */
package com.elretor.module.join;

import android.text.Editable;
import android.text.TextWatcher;

import com.elretor.R;

/**
 * 文本框内容监听
 */
class PhoneNumberTextWatcher implements TextWatcher {
    final BindPhoneActivity activity;

    PhoneNumberTextWatcher(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() != 0) {
            StringBuilder newContent = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are dropped except at input positions 3 and 8, and a space is inserted
                // before the character that brings the length to 4 or 9; for example "12345678901"
                // builds "123 4567 8901".
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    newContent.append(s.charAt(i));
                    if ((newContent.length() == 4 || newContent.length() == 9) && newContent.charAt(newContent.length() - 1) != ' ') {
                        newContent.insert(newContent.length() - 1, ' ');
                    }
                }
            }
            // setText below fires this watcher again; the formatted text then equals s, which
            // stops the recursion.
            if (!newContent.toString().equals(s.toString())) {
                int index = start + 1;
                // The cursor goes after the edited character. Over a space it moves forward on
                // insert and back on delete, and a one-character delete elsewhere moves it back.
                // When start is past the new text, nothing is reset.
                if (start < newContent.length() && start >= 0) {
                    if (newContent.charAt(start) == ' ') {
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
                    activity.phoneEdit.setText(newContent.toString());
                    activity.phoneEdit.setSelection(index);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.phoneEdit.getText().toString().trim().length() == 13) {
            if (activity.getVerifyButton.getText().toString().equals(activity.getResources().getString(R.string.get_verify_number))) {
                activity.getVerifyButton.setEnabled(true);
            }
            activity.bindButton.setEnabled(true);
        } else {
            activity.getVerifyButton.setEnabled(false);
            activity.bindButton.setEnabled(false);
        }
    }
}
