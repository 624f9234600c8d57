/*
 * Setting-item click on the debug test screen that refreshes the server test mode and then saves
 * the debug configuration once the refresh is done.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.appconfig.DebugConfig;
import com.elretor.util.ServerConfig;
import com.elretor.view.SettingItemView;

class DebugTestResetListener implements SettingItemView.SettingItemClickListener
{
	final DebugTestActivity activity;
	
	DebugTestResetListener(DebugTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingItemClick(View view) 
	{
		ServerConfig.refreshTestMode();
		DebugConfig.saveDebugConfig();
	}
}
