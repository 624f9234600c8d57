/*
 * Handles the confirm button of a removal dialog: it dismisses the dialog first, then asks the
 * adapter to remove the member given at construction.
 */
package com.elretor.adapter;

import android.view.View;

import com.elretor.dto.UserInfoDto;
import com.elretor.view.ConfirmCancelDialog;

class ConfirmRemoveListener implements View.OnClickListener{
	final GroupUserAdapter owner;
	final ConfirmCancelDialog dialog;
	final UserInfoDto member;
	
	ConfirmRemoveListener(GroupUserAdapter owner, ConfirmCancelDialog dialog, UserInfoDto member){
		this.owner = owner;
		this.dialog = dialog;
		this.member = member;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.removeMember(member);
	}
}
