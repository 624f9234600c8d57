/*
 * Switches the member list screen between normal and delete mode. The new flag is passed to the
 * member adapter, then the list is redrawn and the title refreshed.
 */
package com.elretor.module.group;

import android.view.View;

class QGroupUserToggleListener implements View.OnClickListener{

	final QGroupUserInfoListActivity activity;
	
	QGroupUserToggleListener(QGroupUserInfoListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.editMode = !activity.editMode;
		activity.memberAdapter.setDeleteMode(activity.editMode);
		activity.memberAdapter.notifyDataSetChanged();
		activity.refreshTitle();
	}
}
