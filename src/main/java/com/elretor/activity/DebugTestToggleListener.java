/*
 * Setting-item click that flips the static debug-enabled flag; unlike the other debug items, it
 * does not save the configuration afterwards.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.appconfig.DebugConfig;
import com.elretor.view.SettingItemView;

class DebugTestToggleListener implements SettingItemView.SettingItemClickListener
{		
	final DebugTestActivity activity;
	
	DebugTestToggleListener(DebugTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSettingItemClick(View view)
	{
		DebugConfig.debugEnabled = !DebugConfig.debugEnabled;
	}
}
