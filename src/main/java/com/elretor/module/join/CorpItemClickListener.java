package com.elretor.module.join;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps on entries in the organization search list.
 */
class CorpItemClickListener implements AdapterView.OnItemClickListener {

	final ApplyCorpActivity activity;

	CorpItemClickListener(ApplyCorpActivity applycorpactivity) {
		activity = applycorpactivity;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		if(activity.corpList.get(i) != null)
		{
		}
	}

}
