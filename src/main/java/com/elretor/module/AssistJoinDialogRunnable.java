/*
 * Builds and shows a confirmation dialog that invites the user to bring colleagues into a
 * corporation, attached to whichever activity the application reports as current. The cancel
 * button closes the dialog through DismissDialogListener, and the confirm button opens the
 * colleague-invitation screen through InviteClickListener.
 */
package com.elretor.module;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmTitleDialog;

class AssistJoinDialogRunnable implements Runnable{
	final MainActivityGroup activity;
	final String inviterName;
	final String corpName;
	AssistJoinDialogRunnable(MainActivityGroup g,String nm1,String nm2){
		activity=g;
		inviterName=nm1;
		corpName=nm2;
	}
	@Override
	public void run() {
		// Nothing is shown when either name is null or empty, because both names fill the
		// formatted notice text.
		if (!TextUtils.isEmpty(inviterName)
				&& !TextUtils.isEmpty(corpName)) {
			ConfirmTitleDialog dlg = new ConfirmTitleDialog(IMOApp
					.getInstance().getCurrentActivity());
			dlg.setTitleText(activity.getString(R.string.assist_join_title));
			dlg.setMessage(String.format(
					activity.getString(R.string.on_assist_join_corp_notice),
					inviterName, corpName));
			dlg.setCancelText(activity.getString(R.string.not_now));
			dlg.setSureText(activity.getString(R.string.now_invite));

			dlg.setCancelClickListener(new DismissDialogListener(
					this, dlg));
			dlg.setSureClickListener(new InviteClickListener(this, dlg));
			dlg.show();
		}
		
		
	}
	
}
