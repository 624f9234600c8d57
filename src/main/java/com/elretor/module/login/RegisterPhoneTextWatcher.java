/*
 * Formats and checks the register phone field. In the verifyPhone step onTextChanged regroups
 * digits into a 3-4-4 layout and puts the cursor back; afterTextChanged toggles the delete button
 * and enables the process button at 11 digits, or in the verificationCode step at any text.
 */
package com.elretor.module.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class RegisterPhoneTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterPhoneTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Empty text is never reformatted.
        if (s == null || s.length() == 0) return;
        if (activity.step == RegisterActivity.Step.verifyPhone) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Positions 3 and 8 are where separators belong, so whatever sits there, even a
                // space, is kept; spaces elsewhere are dropped.
                if (i == 3 || i == 8) {
                    sb.append(s.charAt(i));
                } else if (s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                } else {
                    continue;
                }
                // When the rebuilt text reaches 4 or 9 characters without a trailing space, a
                // space goes before the last character, so "1381" becomes "138 1".
                if (sb.length() == 4 || sb.length() == 9) {
                    if (sb.charAt(sb.length() - 1) != ' ')
                        sb.insert(sb.length() - 1, ' ');
                }
            }
            // Only differing text is written back; setText re-enters this method, and the second
            // pass finds the text already formatted, which ends the loop.
            if (!sb.toString().equals(s.toString())) {
                int index = start + 1;
                if (start >= sb.length() || start < 0) {
                    return;
                }
                // Typing the fourth digit at start 3 with before 0 gives index 4, and the space
                // now at position 3 pushes it to 5, the end of "138 1".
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
                activity.phoneInput.setText(sb.toString());
                activity.phoneInput.setSelection(index);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0)
            activity.deleteButton.setVisibility(View.VISIBLE);
        else
            activity.deleteButton.setVisibility(View.GONE);
        if (activity.step == RegisterActivity.Step.verifyPhone) {
            String phone = s.toString();
            // Spaces are stripped before counting, so "138 1234 5678" counts as 11 digits.
            if (!TextUtils.isEmpty(phone) && phone.trim().replace(" ", "").length() == 11) {
                activity.processButton.setEnabled(true);
            } else {
                activity.processButton.setEnabled(false);
            }
        } else if (activity.step == RegisterActivity.Step.verificationCode) {
            if (s.length() > 0) {
                activity.processButton.setEnabled(true);
            } else {
                activity.processButton.setEnabled(false);
            }
        }
    }
}
