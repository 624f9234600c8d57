/*
 * Item-click listener for the organization list that reads the clicked position's entry from the
 * activity's corpList.
 */
package com.elretor.module.join;

import android.view.View;
import android.widget.AdapterView;

class CorpItemClickListener implements AdapterView.OnItemClickListener {

	final ApplyCorpActivity activity;

	CorpItemClickListener(ApplyCorpActivity applycorpactivity) {
		activity = applycorpactivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// corpList.get throws if position is outside the list, so corpList must have an entry for
		// every visible row.
		if(activity.corpList.get(position) != null)
		{
		}
	}

}
