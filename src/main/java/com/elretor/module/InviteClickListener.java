/*
 * Click handler for the confirm button of the assist-join dialog: it opens the invite-colleagues
 * screen and then closes the dialog.
 */
package com.elretor.module;

import android.content.Intent;
import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.InviteColleaguesActivity;
import com.elretor.view.ConfirmTitleDialog;

class InviteClickListener implements View.OnClickListener {
	final AssistJoinDialogRunnable parent;
	final ConfirmTitleDialog dialog;
	InviteClickListener(AssistJoinDialogRunnable p,ConfirmTitleDialog d){
		parent=p;
		dialog=d;
	}

	@Override
	public void onClick(View arg0) {
		// The intent is built against the application's current activity, but it is started from
		// the main activity group held by the parent runnable.
		Intent i_invite = new Intent(IMOApp.getInstance()
				.getCurrentActivity(),
				InviteColleaguesActivity.class);
		parent.activity.startActivity(i_invite);
		dialog.cancel();
	}
	
}
