/*
 * Long-press handler that opens DebugTestActivity only when the svn_show_flag string resource
 * equals "1". It returns false, so the long click is not consumed and other handling of it still
 * runs.
 */
package com.elretor.module.login;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.activity.DebugTestActivity;

class DebugEntryLongClickListener implements View.OnLongClickListener {

	final LoginActivity activity;


	DebugEntryLongClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View arg0) {
		String OutTestVer = activity.getString(R.string.svn_show_flag);
		if (OutTestVer.equals("1")) {
			Intent intent = new Intent(activity.mContext, DebugTestActivity.class);
			activity.startActivity(intent);
		}
		return false;
	}

}
