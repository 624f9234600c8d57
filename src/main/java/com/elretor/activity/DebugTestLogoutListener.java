/*
 * Setting-item click on the debug test screen that logs out through the app singleton, passing the
 * screen's context and true.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.SettingItemView;

class DebugTestLogoutListener implements SettingItemView.SettingItemClickListener
{
	final DebugTestActivity activity;
	
	DebugTestLogoutListener(DebugTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingItemClick(View view) 
	{
		IMOApp.getInstance().logout(this.activity.mContext, true);
	}
}
