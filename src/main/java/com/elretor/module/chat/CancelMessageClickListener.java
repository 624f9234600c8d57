/*
 * Cancel button of the optional-message dialog opened by SelectPersonAction. It closes the dialog
 * and reports a tracking event, and it never calls sendSelection.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.EditConfirmDialog;

class CancelMessageClickListener implements View.OnClickListener {
	
	final SelectPersonAction outer;
	final EditConfirmDialog dialog;
	
	CancelMessageClickListener(SelectPersonAction outer, EditConfirmDialog dialog){
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_you_can_send_a_message_cancel_click));
	}
}
