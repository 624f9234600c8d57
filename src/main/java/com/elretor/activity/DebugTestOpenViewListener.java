/*
 * Setting-item click on the debug test screen that opens the debug view screen, starting it from
 * the test activity's context.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.view.SettingItemView;

class DebugTestOpenViewListener implements SettingItemView.SettingItemClickListener
{
	final DebugTestActivity activity;
	
	DebugTestOpenViewListener(DebugTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingItemClick(View view) 
	{
		DebugViewActivity.start(activity.mContext);
	}
	
}
