/*
 * Initializes the call layer through initCyvaBexCall, unless MtCall is already marked initialized
 * or the feature flag is on, then marks it initialized.
 */
package com.elretor.global;

import com.elretor.appconfig.FeatureFlags;

class ConnectionCheckTask
	implements Runnable
{
	final IMOApp app;

	ConnectionCheckTask(IMOApp app)
	{
		this.app = app;
	}

	@Override
	public void run()
	{

		if(!IMOApp.getInstance().isMtCallInited() && !FeatureFlags.isFeature0Enabled())
		{
			IMOApp.getInstance().initCyvaBexCall();
			IMOApp.getInstance().setMtCallInited(true);
		}
	}

}
