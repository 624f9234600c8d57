/*
 * Debug-screen setting click that flips the server environment type and then saves the debug
 * configuration, in that order.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.appconfig.DebugConfig;
import com.elretor.util.ServerConfig;
import com.elretor.view.SettingItemView;

class DebugTestClearListener implements SettingItemView.SettingItemClickListener
{
	final DebugTestActivity activity;
	
	DebugTestClearListener(DebugTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingItemClick(View view) 
	{
		ServerConfig.toggleEnvType();
		DebugConfig.saveDebugConfig();
	}
}
