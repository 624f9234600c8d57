/*
 * Reacts to edits of the organization-name field. For non-blank text it shows the clear button.
 * Once the trimmed text has at least two characters and a network is connected, it starts a
 * search. When the field is blank, it hides the query tip and results.
 */
package com.elretor.module.join;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.util.NetworkUtils;

class CorpNameWatcher implements TextWatcher {

	final ApplyCorpActivity activity;

	CorpNameWatcher(ApplyCorpActivity applycorpactivity) {
		activity = applycorpactivity;
	}

	/**
	 * Only afterTextChanged does work, and it rereads the field instead of using the Editable
	 * argument.
	 */
	public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence charsequence, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable editable) {
		String s = activity.corpNameEdit.getText().toString().trim();
		if (s.length() > 0) {
			activity.deleteButton.setVisibility(View.VISIBLE);
			// Example: "a" only shows the clear button, while "ab" may start a search.
			if (s.length() > 1) {
				// Without a connection only the error layout appears; the loading layout and query
				// are skipped.
				if (!NetworkUtils.isAnyNetworkConnected(activity)) {
					activity.networkErrorLayout.setVisibility(View.VISIBLE);
				} else {
					if (activity.networkErrorLayout.getVisibility() == View.VISIBLE)
						activity.networkErrorLayout.setVisibility(View.GONE);
					activity.loadingLayout.setVisibility(View.VISIBLE);
					// Each new query's return value replaces the previous searchOffset.
					activity.searchOffset = activity.queryCorps(s);
				}
			}
		} else {
			// Puts the cursor at the trimmed length, which is 0 for empty or whitespace-only text.
			activity.corpNameEdit.setSelection(activity.corpNameEdit.getText()
					.toString().trim().length());
			activity.deleteButton.setVisibility(View.GONE);
			if (activity.queryTip.getVisibility() == View.VISIBLE)
				activity.queryTip.setVisibility(View.GONE);
			if (activity.resultList.getVisibility() == View.VISIBLE)
				activity.resultList.setVisibility(View.GONE);
		}
	}

}
