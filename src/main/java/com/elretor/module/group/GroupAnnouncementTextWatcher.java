/*
 * Keeps the announcement editor's clear button and counter in step with the text. After each edit
 * it shows the button only while the field is non-empty and rewrites the counter as the current
 * length over 80.
 */
package com.elretor.module.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 群公告输入框的文字监听，更新删除按钮和字数
 *
 */
class GroupAnnouncementTextWatcher implements TextWatcher {
		
		final QGroupAnnouncementChangeActivity activity;
	 GroupAnnouncementTextWatcher(QGroupAnnouncementChangeActivity activity)
	 {
		 this.activity=activity;
	 }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (activity.remarkEdit.getText().toString().length() > 0) {
				activity.deleteButton.setVisibility(View.VISIBLE);
			} else {
				activity.deleteButton.setVisibility(View.INVISIBLE);
			}
			
			// For example, 12 characters show "12/80". The 80 is only display text here; this
			// watcher limits nothing.
			activity.numberText.setText(activity.remarkEdit.length() + "/" + 80);
		}
	}
