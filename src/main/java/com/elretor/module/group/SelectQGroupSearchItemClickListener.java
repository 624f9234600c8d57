/*
 * Handles taps on search results in SelectQGroupAtUserActivity. The chosen member's uid and name,
 * plus a type of 1 if fromPanel is set or 0 otherwise, are set as an OK result, and the screen
 * finishes.
 */
package com.elretor.module.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SelectQGroupSearchItemClickListener implements AdapterView.OnItemClickListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupSearchItemClickListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMemberInfo user = activity.searchAdapter.getEntry(position);
		// A null entry leaves the screen open with no result set.
		if (user != null) {
			Intent it = new Intent();
			it.putExtra("uid", user.getUid());
			it.putExtra("name", user.getName());
			it.putExtra("type", activity.fromPanel ? 1 : 0);
			activity.setResult(Activity.RESULT_OK, it);
			activity.finish();
		}
	}

}
