/*
 * Retries the notice fetch from the fail view that ListUpdateRunnable shows, requesting the page
 * at the activity's pageIndex and keeping the returned value in corpId.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.global.IMOApp;

class ReloadClickListener implements View.OnClickListener{
	final ListUpdateRunnable owner;
			
	ReloadClickListener(final ListUpdateRunnable runnable){
		this.owner = runnable;
	}
	
	@Override
	public void onClick(View v) {
		owner.activity.corpId = IMOApp.getInstance().getHRManager().fetchJoinOrQuitMsgs(owner.activity.pageIndex);
		}
}
