/*
 * On pull-to-refresh it swaps the pull image for the loading bar and, 300 ms later on the
 * activity's UI handler, starts reloading the records through PullRefreshRunnable.
 */
package com.elretor.module.signwork;

import android.view.View;

import com.elretor.view.pullview.RefreshableViewTransparentHead;

class PullRefreshListener implements RefreshableViewTransparentHead.OnTransparentRefreshListener {
	
	PullRefreshListener(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;
	public void onRefresh(RefreshableViewTransparentHead view) {
		this.activity.loadingBar.setVisibility(View.VISIBLE);
		this.activity.pullImage.setVisibility(View.GONE);
		this.activity.getMyUIHandler().postDelayed(new PullRefreshRunnable(this), 300L);
	}
}
