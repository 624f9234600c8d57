/*
 * Enforces the 140-character limit on WorkSignActivity's signature field after each edit and keeps
 * the counter and the clear button current. Every length is taken from the trimmed text, so
 * leading and trailing spaces neither count nor reach the limit.
 */
package com.elretor.module.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.R;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class WorkSignTextWatcher implements TextWatcher {
    final WorkSignActivity activity;

    WorkSignTextWatcher(WorkSignActivity workSignActivity) {
        this.activity = workSignActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the trimmed length followed by /140; for example, 12 characters show
        // 12/140.
        this.activity.countText.setText(new StringBuilder(String.valueOf(this.activity.contentEdit.getText().toString().trim().length())).append("/140").toString());
        if (this.activity.contentEdit.getText().toString().trim().length() > 0) {
            this.activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            // With only spaces left, the trimmed length is 0, so the cursor goes to index 0.
            this.activity.contentEdit.setSelection(this.activity.contentEdit.getText().toString().trim().length());
            this.activity.clearButton.setVisibility(View.GONE);
        }
        WorkSignActivity workSignActivity;
        // overLimitCount makes the max-length tip show once per stretch at or above the limit.
        // Reaching 140 shows the tip and sets the count to 1, further edits at 140 raise it
        // without another tip, and dropping to 139 resets it to 0.
        if (this.activity.contentEdit.getText().toString().trim().length() > 140) {
            workSignActivity = this.activity;
            workSignActivity.overLimitCount++;
            if (this.activity.overLimitCount == 1) {
                ToastUtil.showLongToastRes(this.activity.mContext, R.string.work_sign_max_tip);
            }
            // setText re-enters this watcher with at most 140 trimmed characters; at exactly 140
            // that call only raises the count, so the tip is not repeated.
            this.activity.contentEdit.setText(this.activity.contentEdit.getText().toString().trim().substring(0, 140));
            // Moves the cursor to the end of the shortened text once the nested watcher call has
            // returned.
            this.activity.contentEdit.setSelection(this.activity.contentEdit.getText().toString().trim().length());
        } else if (this.activity.contentEdit.getText().toString().trim().length() < 140) {
            this.activity.overLimitCount = 0;
        } else {
            workSignActivity = this.activity;
            workSignActivity.overLimitCount++;
            if (this.activity.overLimitCount == 1) {
                ToastUtil.showLongToastRes(this.activity.mContext, R.string.work_sign_max_tip);
            }
        }
        AppLog.logDebug("length", "work_sign length =" + this.activity.contentEdit.getText().toString().trim().length());
    }
}
