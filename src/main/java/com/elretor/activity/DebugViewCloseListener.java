package com.elretor.activity;

import android.view.View;

class DebugViewCloseListener implements View.OnClickListener
{
	final DebugViewActivity activity;
	
	DebugViewCloseListener(DebugViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{
		// Closes the debug view screen on click.
		this.activity.finish();
	}
}
