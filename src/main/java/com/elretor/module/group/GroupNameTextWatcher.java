/*
 * Keeps the group-name editor's clear button and counter in step with the text. After each edit
 * the button shows only while the name is non-empty, and the counter shows the length over 32.
 */
package com.elretor.module.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GroupNameTextWatcher implements TextWatcher {
	
	final QGroupNameChangeActivity activity;
	 GroupNameTextWatcher(QGroupNameChangeActivity activity)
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
			if (activity.nameEdit.getText().toString().length() > 0) {
				activity.clearButton.setVisibility(View.VISIBLE);
			} else {
				activity.clearButton.setVisibility(View.INVISIBLE);
			}

			// For example, a four-character name shows "4/32".
			activity.countText.setText(activity.nameEdit.length() + "/" + 32);
		}
	}
