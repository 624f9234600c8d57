/*
 * Click handler for the cancel view that closes the location list without setting a result.
 */
package com.elretor.activity;

import android.view.View;

class LocationCloseListener implements View.OnClickListener
{
	final LocationActivity activity;
	
	LocationCloseListener(LocationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.finish();
	}
}
