/*
 * Closes JoinOrQuitCorpMsgListActivity when the view it is set on is tapped.
 */
package com.elretor.module.join;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
	final JoinOrQuitCorpMsgListActivity activity;
	
	FinishClickListener(final JoinOrQuitCorpMsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
