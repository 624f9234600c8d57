/*
 * Click handler of the force-update dialog: it dismisses the dialog, then logs out when no bundle
 * was given, or else logs in again and passes the bundle to the login screen.
 */
package com.elretor.corp;

import android.os.Bundle;
import android.view.View;

import com.elretor.global.IMOApp;

class DialogClickListener implements View.OnClickListener {
	
	private final ConnectLogic owner;
	
	private final Bundle bundle;
	
	DialogClickListener(ConnectLogic owner, Bundle b)
	{
		this.owner = owner;
		this.bundle = b;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.forceExitDialog != null) {
			owner.forceExitDialog.dismiss();
		}
		
		if (bundle == null) {
			IMOApp.getInstance().logout(IMOApp.getInstance().getCurrentActivity(), true);
		} else {
			IMOApp.getInstance().relogin(IMOApp.getInstance().getCurrentActivity(), bundle);
		}
	}
}
