/*
 * Click handler that closes the member list screen by finishing the QGroupUserInfoListActivity it
 * was built with.
 */
package com.elretor.module.group;

import android.view.View;

class QGroupUserBackListener implements View.OnClickListener{
	
	final QGroupUserInfoListActivity activity;
	
	QGroupUserBackListener(QGroupUserInfoListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
