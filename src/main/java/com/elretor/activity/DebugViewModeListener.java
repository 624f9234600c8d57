/*
 * For the debug-mode item only, toggles the app's maximum retry count between 3 and 6.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.view.SettingItemView;

class DebugViewModeListener implements SettingItemView.SettingItemClickListener
{
	final DebugViewActivity activity;

	DebugViewModeListener(DebugViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSettingItemClick(View view) 
	{
		switch (view.getId())
		{
		case R.id.debug_mode:
			// Any value at or below 3 becomes 6, and anything above becomes 3: 6 goes to 3, 2 goes
			// to 6.
			if (IMOApp.getInstance().getMaxRetries() <= 3)
			{
				IMOApp.getInstance().setMaxRetries(6);
				break;
			}
			IMOApp.getInstance().setMaxRetries(3);
			break;
		}
	}

}
