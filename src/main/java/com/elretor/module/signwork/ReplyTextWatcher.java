/*
 * Keeps a draft of the remark for the selected record, and enables the send button by the same
 * rule ReplySendClickListener applies.
 */
package com.elretor.module.signwork;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ReplyTextWatcher implements TextWatcher {
    final SignWorkActivity activity;

    ReplyTextWatcher(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String mark = s.toString();
        // The draft is stored under the record's check time on every edit.
        activity.remarkMap.put(activity.selectedRecord.getCheckTime(), mark);
        String currentText = activity.markInput.getText().toString();
        // The button is enabled for any text. For empty text it is enabled only when the record
        // already has a mark, because sending then clears that mark.
        if (currentText.length() > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            if (TextUtils.isEmpty(activity.selectedRecord.getMark())) {
                activity.submitButton.setEnabled(false);
            } else {
                activity.submitButton.setEnabled(true);
            }
        }
    }
}
