/*
 * Click handler that closes the debug test screen by finishing its activity.
 */
package com.elretor.activity;

import android.view.View;

class DebugTestCloseListener implements View.OnClickListener
{
	final DebugTestActivity activity;
	
	DebugTestCloseListener(DebugTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{
		this.activity.finish();
	}
}
